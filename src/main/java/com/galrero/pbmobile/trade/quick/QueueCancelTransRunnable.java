/*
 * A Runnable that, when run, hands its one entrust and the interval given at construction to the
 * PbAutoCancelTransactionManager singleton's submitCancelRequests; it keeps no other state.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;

/**
 * 委托到了自动撤单的时间: 把撤单交给撤单线程, 之后间隔 intervalMillis 毫秒再撤下一笔
 */
public class QueueCancelTransRunnable implements Runnable {
    private final PbEntrustNum entrust;
    private final int intervalMillis;

    public QueueCancelTransRunnable(PbEntrustNum entrust, int intervalMillis) {
        this.entrust = entrust;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void run() {
        PbAutoCancelTransactionManager.getInstance().submitCancelRequests(entrust, intervalMillis);
    }
}
