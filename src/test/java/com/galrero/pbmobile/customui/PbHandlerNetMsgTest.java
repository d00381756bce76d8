/*
 * Registers one OnHandlerMsgListener on a TradeDetailHandler, calls dispatchNetMsg, and drains the
 * main looper so the posted message is delivered. Only onOtherMsgReceived records anything. The
 * test then checks what the message carried and the static page check isJYPage.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 交易页超时时经 PbHandler.dispatchNetMsg 发出的网络错误, 由交易详情页的 Handler 交给页面
 */
@RunWith(RobolectricTestRunner.class)
public class PbHandlerNetMsgTest {

    @Test
    public void netErrorReachesTradeDetailListenersAsOtherMessage() {
        TradeDetailHandler handler = new TradeDetailHandler();
        // One-element arrays let the anonymous listener write results that the test method reads
        // afterwards, since captured locals must be effectively final.
        final Message[] received = new Message[1];
        final int[] cid = new int[1];
        handler.addOnMsgListeners(new OnHandlerMsgListener() {
            public boolean onPreProcessMsg(JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) {
                // Returning true here still lets the message reach onOtherMsgReceived, as the
                // assertions below show.
                return true;
            }
            public void onDataAllReturn(JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) { }
            public void onDataRepReturn(JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) { }
            public void onDataPush(JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) { }
            public void onDataTimeOut(JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) { }
            public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) { }
            public void onOtherMsgReceived(Message msg, JSONObject jData, int moduleID, int c, int funcNO, int size, int requestNO, int errorCode) {
                // A copy is kept because the looper recycles the dispatched Message once handling
                // ends, which would clear its what value and its data.
                received[0] = Message.obtain(msg);
                cid[0] = c;
            }
        });

        // The first argument comes back as the err value, the second as owner, and the fourth as
        // the listener's c argument. The third argument is not checked.
        handler.dispatchNetMsg(-2000, 7, 8, 12345);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2001, received[0].what);
        assertEquals(-2000, received[0].getData().getInt("err"));
        assertEquals(7, received[0].getData().getInt("owner"));
        assertEquals(12345, cid[0]);
        assertTrue(PbHandler.isJYPage(802208) && !PbHandler.isJYPage(801201));
    }
}
