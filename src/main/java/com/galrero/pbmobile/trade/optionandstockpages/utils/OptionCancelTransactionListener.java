/*
 * Click listener for a cancel button in an entrust row: each instance holds its row position and
 * the page's Handler. A click sends message 100011 with that position in arg1, so the page learns
 * which row to cancel.
 */
package com.galrero.pbmobile.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 委托列表撤单按钮的点击: 把行号作为 arg1 以消息 100011 发给页面的 Handler
 */
public class OptionCancelTransactionListener implements View.OnClickListener {

    /**
     * The page's Handler must branch on this what value to receive the cancel request.
     */
    public static final int MSG_CANCEL_TRANSACTION = 100011;

    /**
     * Fixed when the listener is built, so a reused row needs a new listener for each position it
     * shows.
     */
    private final int position;
    private final Handler handler;

    public OptionCancelTransactionListener(int position, Context context, Handler handler) {
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // Without a handler the click does nothing.
        if (handler == null) return;
        // obtainMessage takes a pooled Message with its target set to this handler, which
        // sendToTarget needs; clicking row 3 delivers what 100011 with arg1 3.
        Message msg = handler.obtainMessage(MSG_CANCEL_TRANSACTION);
        msg.arg1 = position;
        msg.sendToTarget();
    }
}
