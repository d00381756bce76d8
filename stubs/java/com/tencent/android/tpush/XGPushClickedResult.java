package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's XGPushClickedResult (the app imports it; notification
 * clicks are not delivered by this stand-in).
 */
public class XGPushClickedResult {
}
