/*
 * Singleton that carries meeting events from the video SDK to main-thread Messages, which it hands
 * to registered Handler.Callbacks. It subscribes to the SDK on its first getInstance. On a
 * successful entry it records the entry time in PbVideoSDKHelper before posting 101, so handlers
 * can compute the elapsed call time at once.
 */
package com.galrero.uimanager.data.qualerex;

import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

import java.util.ArrayList;

/**
 * 把视频会议事件转成消息，在主线程依次交给注册的Handler.Callback：
 * 101 进入会议结果(obj 错误码)，105 音频状态变化(obj 用户)
 */
public class PbVideoCallback implements QualerexVideoMeeting.QualerexVideoMeetingCallback {
    private static PbVideoCallback instance = null;

    private final ArrayList<Handler.Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // Iterating a copy lets a callback unregister while a message is being delivered.
        for (Handler.Callback callback : new ArrayList<>(callbacks)) {
            callback.handleMessage(message);
        }
        return true;
    });

    private PbVideoCallback() {
        QualerexVideoMeeting.getInstance().registerCallback(this);
    }

    public static synchronized PbVideoCallback getInstance() {
        if (instance == null) {
            instance = new PbVideoCallback();
        }
        return instance;
    }

    public void registerCallback(Handler.Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Handler.Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * 进入成功时记下进入时间，界面据此显示通话时长
     */
    @Override
    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, int meetID) {
        if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            // The time is stamped only on success. PbVideoSDKHelper.enterMeeting resets it to 0
            // beforehand, so 0 means the meeting has not been entered yet.
            PbVideoSDKHelper.getInstance().setEnterTime(System.currentTimeMillis());
        }
        handler.obtainMessage(101, sdkErr).sendToTarget();
    }

    @Override
    public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {
        // Only the user ID is forwarded. The old and new ASTATUS values are not passed on, so a
        // handler that needs the state has to read it elsewhere.
        handler.obtainMessage(105, userID).sendToTarget();
    }
}
