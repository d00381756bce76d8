/*
 * Unpacks each message's Bundle fields and the serialized JSON object, whose key 1 gives the error
 * code, then fans the message out to an ordered list of OnHandlerMsgListener. Dispatch goes ahead
 * only after the inherited preHandleMessage returns true and the module 90002 cid check passes.
 * Every listener is then asked onPreProcessMsg in list order, and the first false stops the
 * message for all of them. Otherwise msg.what selects the one callback that every listener
 * receives. The position-based add and remove methods clamp out-of-range indexes instead of
 * throwing.
 */
package com.galrero.pbmobile.trade.tradedetailpages.utils;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 交易处理Handler
 *
 */

public class TradeDetailHandler extends PbHandler {

    /**
     * List order is call order for both the veto pass and the callbacks; null entries are skipped
     * during dispatch.
     */
    private final List<OnHandlerMsgListener> listeners = new LinkedList<>();


    /**
     * A null or empty array is ignored; no duplicate check is made, so adding a listener twice
     * makes it receive each message twice.
     */
    public void addOnMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) return;

        Collections.addAll(this.listeners, listeners);
    }

    public boolean contains(OnHandlerMsgListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Negative positions insert at the front and positions past the end append. Example: with 3
     * listeners, position 7 adds the listener as the fourth.
     */
    public void addOnMsgListeners(OnHandlerMsgListener listener, int position) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) {
            listeners.add(listener);
            return;
        }

        if (position < 0) {
            listeners.add(0, listener);
            return;
        }

        if (position > listeners.size() - 1) {
            listeners.add(listener);
            return;
        }

        listeners.add(position, listener);
    }

    /**
     * Clamps like the insert method: too large removes the last listener, negative removes the
     * first, and an empty list is left alone.
     */
    public void removeMsgListeners(int position) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) return;

        if (position > listeners.size() - 1) {
            listeners.remove(listeners.size() - 1);
            return;
        }

        if (position < 0) {
            listeners.remove(0);
            return;
        }

        listeners.remove(position);
    }

    /**
     * Removes only the first occurrence of each given listener.
     */
    public void removeMsgListeners(OnHandlerMsgListener... listeners) {
        if (PbTradeDetailUtils.isListEmpty(listeners)) return;

        for (OnHandlerMsgListener listener : listeners) {
            this.listeners.remove(listener);
        }
    }

    public void removeAllMsgListeners() {
        if (PbTradeDetailUtils.isListEmpty(listeners)) return;

        listeners.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) return;

        if (!preHandleMessage(msg)) return;

        int requestNO = bundle.getInt("requestNO");
        int moduleID = bundle.getInt("moduleId");
        int CID = bundle.getInt("reservId");
        int funcNO = bundle.getInt("functionNO");
        int packetSize = bundle.getInt("size");

        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        // Stays "0", so the error code is 0, when the bundle carries no JSON object.
        String errorCode_str = "0";
        if (null != jData) {
            errorCode_str = jData.getAsString("1");
        }
        int errorCode = PbSTD.StringToInt(errorCode_str);

        // Messages for module 90002 whose reserved id differs from PbJYDataManager's current cid
        // are dropped before any listener sees them.
        if (moduleID == 90002 && CID != PbJYDataManager.getInstance().getCurrentCid()) {
            return;
        }

        // Veto pass: any listener returning false ends handling, and later listeners are not
        // asked.
        for (OnHandlerMsgListener listener : listeners) {
            if (listener == null) continue;
            if (!listener.onPreProcessMsg(jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode))
                return;
        }

        // 1000 to 1004 each map to one callback; 1004 also hands over the bundle, and other codes
        // pass the raw Message to onOtherMsgReceived.
        switch (msg.what) {
            case 1000:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onDataAllReturn(jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
            case 1001:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onDataRepReturn(jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
            case 1002:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onDataPush(jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
            case 1003:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onDataTimeOut(jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
            case 1004:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onModuleCurrentStatus(bundle, jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
            default:
                for (OnHandlerMsgListener listener : listeners) {
                    if (listener == null) continue;
                    listener.onOtherMsgReceived(msg, jData, moduleID, CID, funcNO, packetSize, requestNO, errorCode);
                }
                break;
        }
    }


}
