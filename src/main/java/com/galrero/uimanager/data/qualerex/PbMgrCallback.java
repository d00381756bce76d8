/*
 * Singleton that registers itself with the video SDK manager on its first getInstance, turns login
 * and call callbacks into main-thread Messages and hands each one to every registered
 * Handler.Callback. loginSuccess first stores the user ID in PbVideoSDKHelper, so a callback that
 * handles message 12 can already read it there. The list keeps each callback until
 * unregisterCallback removes it.
 */
package com.galrero.uimanager.data.qualerex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import java.util.ArrayList;

/**
 * 把视频SDK登录、呼叫事件转成消息，在主线程依次交给注册的Handler.Callback：
 * 12 登录成功，13 登录失败(obj 错误码)，15 呼叫失败(arg1 错误码序号, obj cookie)，16 接听成功(排队结束)，
 * 19 对方接听(obj 会议, callID)，20 来电(obj 会议, callID、callerID、param)
 */
public class PbMgrCallback implements QualerexVideoMgr.QualerexVideoMgrCallback {
    private static PbMgrCallback instance = null;

    /**
     * Changed by registerCallback and unregisterCallback and read by the handler. The loop below
     * iterates a copy, so a callback can unregister itself or others during delivery without a
     * ConcurrentModificationException.
     */
    private final ArrayList<Handler.Callback> callbacks = new ArrayList<>();
    // 同一条消息依次交给每个回调，回调可以改写它
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        for (Handler.Callback callback : new ArrayList<>(callbacks)) {
            callback.handleMessage(message);
        }
        // Returning true marks every message as handled, so Handler.handleMessage is never
        // invoked.
        return true;
    });

    private PbMgrCallback() {
        // The subscription is made once, in the constructor. SDK events reach this object only
        // after the first getInstance call.
        QualerexVideoMgr.getInstance().registerCallback(this);
    }

    public static synchronized PbMgrCallback getInstance() {
        if (instance == null) {
            instance = new PbMgrCallback();
        }
        return instance;
    }

    public void registerCallback(Handler.Callback callback) {
        // A second registration of the same callback is ignored, so each callback sees a message
        // once. Equality follows the callback's equals.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Handler.Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void loginSuccess(String usrID, String cookie) {
        PbVideoSDKHelper.getInstance().setLoginUserID(usrID);
        handler.sendEmptyMessage(12);
    }

    @Override
    public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        handler.obtainMessage(13, sdkErr).sendToTarget();
    }

    @Override
    public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String usrExtDat) {
        Message msg = handler.obtainMessage(20, meetInfo);
        Bundle b = new Bundle();
        b.putString("callID", callID);
        b.putString("callerID", callerID);
        b.putString("param", usrExtDat);
        msg.setData(b);
        msg.sendToTarget();
    }

    @Override
    public void acceptCallSuccess(String callID, String cookie) {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void notifyCallAccepted(String callID, MeetInfo meetInfo, String usrExtDat) {
        Message msg = handler.obtainMessage(19, meetInfo);
        Bundle b = new Bundle();
        b.putString("callID", callID);
        msg.setData(b);
        msg.sendToTarget();
    }

    @Override
    public void callFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
        // The error is sent as its ordinal in arg1, which leaves obj free for the cookie. Message
        // 13 carries the enum itself in obj instead.
        handler.obtainMessage(15, sdkErr.ordinal(), 0, cookie).sendToTarget();
    }
}
