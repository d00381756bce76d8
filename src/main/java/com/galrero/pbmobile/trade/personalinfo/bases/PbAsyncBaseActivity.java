/*
 * Base for pages that run work off the UI thread. It owns a three-thread executor behind post,
 * postDelayed and submit. In onCreate it creates a TradeDetailHandler, registers itself as a
 * listener and copies the owner, receiver and pager ids from the subclass's abstract getters.
 * sendMsgToMainHandler turns a what/obj pair into a message on that handler, and onDestroy stops
 * the executor, unregisters all listeners and drops pending messages.
 */
package com.galrero.pbmobile.trade.personalinfo.bases;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minidev.json.JSONObject;

public abstract class PbAsyncBaseActivity extends PbBaseActivity implements OnHandlerMsgListener {
    ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeDetailHandler mBaseHandler = new TradeDetailHandler();
        mBaseHandler.addOnMsgListeners(this);
        // The handler is stored in the inherited field that sendMsgToMainHandler and onDestroy
        // use; subclasses cast it back to TradeDetailHandler.
        this.mBaseHandler = mBaseHandler;

        // The getters are called right after super.onCreate, before any subclass code in its own
        // onCreate runs, so their values must not depend on that code.
        mOwner = getOwner();
        mReceiver = getReceiver();
        mPagerId = getPagerId();
    }

    /**
     * Runs on a pool thread, never on the UI thread; after destroy, work is no longer taken.
     */
    public void post(Runnable runnable) {
        if (!executor.isShutdown()) executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long interval) {
        // The sleep holds a pool thread for the whole interval, so three pending delays fill the
        // pool and hold up plain posts until one ends.
        executor.execute(() -> PbAsyncBaseActivity.sleepThenRun(interval, runnable));
    }

    private static void sleepThenRun(long timeoutMs, Runnable runnable) {
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            // An interrupted sleep, as when onDestroy calls shutdownNow, is only logged, and the
            // runnable still runs.
            e.printStackTrace();
        }
        runnable.run();
    }

    public <V> Future<V> submit(Callable<V> callable) {
        return executor.submit(callable);
    }

    public <T> void sendMsgToMainHandler(int what, T t) {
        if (mBaseHandler == null)
            return;

        // obtainMessage sets this handler as the message's target, so sendToTarget queues it on
        // the same handler.
        Message message = mBaseHandler.obtainMessage();
        message.what = what;
        message.obj = t;
        message.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks and drops queued ones.
        executor.shutdownNow();

        if (mBaseHandler == null)
            return;

        if (mBaseHandler instanceof TradeDetailHandler) ((TradeDetailHandler)mBaseHandler).removeAllMsgListeners();

        mBaseHandler.removeCallbacksAndMessages(null); // 注意移除消息队列.
    }

    protected abstract int getOwner();

    protected abstract int getPagerId();

    protected abstract int getReceiver();

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject data, int result, int cid, int requestID,
                                   int packID, int sequence, int rawDataLen) {
        // Returns true for every message; the callbacks below are empty defaults that subclasses
        // override.
        return true;
    }

    @Override
    public void onDataPush(JSONObject data, int result, int cid, int requestID,
                           int packID, int sequence, int rawDataLen) {

    }

    @Override
    public void onDataAllReturn(JSONObject data, int result, int cid, int requestID,
                                int packID, int sequence, int rawDataLen) {

    }

    @Override
    public void onDataRepReturn(JSONObject data, int result, int cid, int requestID,
                                int packID, int sequence, int rawDataLen) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject params, int result, int cid, int requestID, int packID, int sequence, int rawDataLen) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject data, int result, int cid, int requestID, int packID, int sequence, int rawDataLen) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject data, int result, int cid, int requestID, int packID, int sequence, int rawDataLen) {

    }
}
