package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's XGPushShowedResult (the app imports it; shown
 * notifications are not reported by this stand-in).
 */
public class XGPushShowedResult {
}
