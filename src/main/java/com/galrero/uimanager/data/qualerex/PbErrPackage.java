/*
 * Turns a video SDK error code into a message for a UI handler. packErrorMsg puts the caller's
 * function number, the error's enum name and its numeric value as strings into a Bundle.
 * sendErrPack sends that Bundle with what = 1000 to the handler.
 */
package com.galrero.uimanager.data.qualerex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

public class PbErrPackage {
    /**
     * These functionNO values tell the UI which event a message reports.
     */
    public static final String ON_CONNECT = "101003";
    public static final String ON_CLOSE = "101005";
    public static final String ON_ERROR = "101004";
    public static final String ON_QUEUE_UPDATE = "101006";

    private PbErrPackage() {
    }

    public static Bundle packErrorMsg(String name, CRVIDEOSDK_ERR_DEF errDef){
        Bundle bundle = new Bundle();
        int value = errDef.value();
        String errName = errDef.name();
        bundle.putString("functionNO", name);
        bundle.putString("error", errName);
        bundle.putString("errCode", String.valueOf(value));
        return bundle;
    }

    public static void sendErrPack(String name, CRVIDEOSDK_ERR_DEF errDef, Handler mHandler) {
        // A null handler or error, or the no-error value, sends nothing, so callers can pass every
        // SDK result here and only failures reach the UI.
        if (mHandler == null || errDef == null) {
            return;
        }
        if (errDef == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {//No error
            return;
        }
        Bundle b = packErrorMsg(name, errDef);
        Message msg = mHandler.obtainMessage();
        msg.what = 1000;
        msg.setData(b);
        msg.sendToTarget();
    }

}
