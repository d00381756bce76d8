/*
 * Base class for the trade detail pages. It owns a single-thread executor for background work and
 * a TradeDetailHandler on which the fragment registers itself as listener. onCreate builds the
 * handler, initView asks the subclass for its view holder, and initData reads the owner and
 * receiver ids from the subclass. Subclasses push work with post and return results through
 * mBaseHandler with sendMsg or runOnUiThread. Listener registration follows visibility, and
 * onDestroy drops the handler and shuts the executor down.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;

public abstract class PbTradeBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbBaseFragment
    implements OnHandlerMsgListener
{
    /**
     * Has a single thread, so posted tasks run one at a time in the order they were submitted.
     */
    protected ExecutorService workerThread;

    protected VIEWHOLDER viewHolder;


    public PbTradeBaseFragment()
    {
        // Created in the constructor, so post works before onCreate; onDestroy shuts it down.
        workerThread = Executors.newSingleThreadExecutor();
    }

    protected void post(Runnable runnable)
    {
        workerThread.execute(runnable);
    }

    protected void post(Runnable action, long delay) {
        if (workerThread == null) return;
        // The delay is a sleep on the worker thread itself, so every task queued behind this one
        // also waits.
        workerThread.execute(() -> {
            runAfterDelay(delay,action);
        });
    }

    private static void runAfterDelay(long delay,Runnable action) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        action.run();
    }

    protected Future post(Callable callable)
    {
        // The returned Future gives the caller the callable's result, or the exception it threw.
        return workerThread.submit(callable);
    }

    protected ExecutorService getWorkerThread()
    {
        return workerThread;
    }

    @Override
    public View initView()
    {
        // The subclass's holder supplies the fragment's root view, and subclasses read viewHolder
        // from here on.
        viewHolder = getViewHolder();
        return viewHolder.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPagerId = getPagerId();
        // 获取Handler
        TradeDetailHandler handler = new TradeDetailHandler();
        // Subclasses may later replace mBaseHandler with their parent's handler, leaving this one
        // unreferenced.
        handler.addOnMsgListeners(this);

        mBaseHandler = handler;
    }

    public void sendMsg(int what, Object msgData)
    {
        // mBaseHandler is null after onDestroy, so late results from worker tasks are dropped
        // instead of sent.
        if (mBaseHandler == null) return;
        // A message obtained from mBaseHandler has it as its target, so sendToTarget delivers to
        // that handler.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = msgData;
        msg.sendToTarget();
    }

    public void runOnUiThread(Runnable runnable)
    {
        if (mBaseHandler == null) return;
        if(runnable == null) return;
        // Runs the runnable on the thread of mBaseHandler's looper, which may not be the caller's
        // thread.
        mBaseHandler.post(runnable);
    }

    public void runOnUiThread(Runnable runnable, long delay)
    {
        if (mBaseHandler == null) return;
        if(runnable == null) return;
        mBaseHandler.postDelayed(runnable, delay);
    }

    @Override
    @CallSuper
    public void initData()
    {
        // 获取ID
        mOwner = getOwner();
        // Subclasses call this first, so mOwner and mReceiver are set before any request uses
        // them.
        mReceiver = getReceiver();

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject result, int CmdID,
                                   int sessionId, int errorID, int AckID, int offset, int totalcount)
    {
        // Returns true for every message unless a subclass overrides it.
        return true;
    }

    @Override
    public void onDataAllReturn(JSONObject result, int CmdID, int sessionId,
                                int errorID, int AckID, int offset, int totalCount)
    {

    }

    @Override
    public void onDataPush(JSONObject result, int CmdID, int sessionId,
                           int errorID, int AckID, int offset, int totalCount)
    {

    }

    @Override
    public void onDataRepReturn(JSONObject result, int CmdID, int sessionId,
                                int errorID, int AckID, int offset, int totalCount)
    {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject result, int CmdID, int sessionId,
                              int errorID, int AckID, int offset, int totalCount)
    {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject result, int CmdID, int sessionId,
                                      int errorID, int AckID, int offset, int totalCount)
    {

    }

    @Override
    public void onOtherMsgReceived(Message msg, final JSONObject result, final int CmdID, final int sessionId, final int errorID, final int AckID, final int offset, final int totalCount)
    {

    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Adds or removes the listener on whichever handler mBaseHandler holds now, which a
        // subclass may have switched to its parent's.
        if (isHidden())
        {
            if (mBaseHandler instanceof TradeDetailHandler)
            {
                ((TradeDetailHandler) mBaseHandler)
                        .removeMsgListeners(this);
            }
        }
        else
        {
            if (mBaseHandler instanceof TradeDetailHandler)
            {
                ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
            }
        }
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }

        if (mBaseHandler != null)
        {
            // A null token removes every pending callback and message, whatever its what value.
            mBaseHandler.removeCallbacksAndMessages(null);
            // With the handler null, sendMsg and runOnUiThread become no-ops for tasks still
            // finishing on the worker thread.
            mBaseHandler = null;
        }

        // shutdown lets running and queued tasks finish. The wait gives up after 500 ms, but it
        // does not stop those tasks.
        workerThread.shutdown();
        try {
            workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取OwnerID
     *
     * @return OwnerID
     */
    protected abstract int getOwner();

    /**
     * 获取PageID
     *
     * @return PageID
     */
    protected abstract int getPagerId();

    /**
     * 获取Receiver
     *
     * @return Receiver ID
     */
    protected abstract int getReceiver();

    /**
     * 获取ViewHolder用于绑定View
     *
     * @return ViewHolder
     */
    protected abstract VIEWHOLDER getViewHolder();

}
