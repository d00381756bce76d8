/*
 * Callback fired after a pushed update has been handled.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

/**
 * 行情推送处理完成后的回调, 参数为处理完的持仓序号
 */
public interface OnDataPushProcessedListener {

    void onDataPushProcessed(int subscriptionId);
}
