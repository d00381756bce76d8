// Stand-in for the video SDK's login and call manager com.qualerex.cloudroomvideosdk.QualerexVideoMgr.
// No server is reached: login succeeds while a server address is set, calls are placed with the
// queue's one agent (QualerexQueue); results come back later on the main thread.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import java.util.ArrayList;

public class QualerexVideoMgr {
	public interface QualerexVideoMgrCallback {
		void loginSuccess(String usrID, String cookie);

		void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String usrExtDat);

		void acceptCallSuccess(String callID, String cookie);

		void notifyCallAccepted(String callID, MeetInfo meetInfo, String usrExtDat);

		void callFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
	}

	private static QualerexVideoMgr mInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<QualerexVideoMgrCallback> mCallbacks = new ArrayList<>();
	private String mLoginUserID;
	private int mCallSeq = 0;

	public static synchronized QualerexVideoMgr getInstance() {
		if (mInstance == null) {
			mInstance = new QualerexVideoMgr();
		}
		return mInstance;
	}

	public void registerCallback(QualerexVideoMgrCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	/** 在主线程上依次回调 */
	private void dispatch(CallbackEvent event) {
		mHandler.post(() -> {
			for (QualerexVideoMgrCallback callback : new ArrayList<>(mCallbacks)) {
				event.run(callback);
			}
		});
	}

	private interface CallbackEvent {
		void run(QualerexVideoMgrCallback callback);
	}

	String getLoginUserID() {
		return mLoginUserID;
	}

	String newCallID() {
		return "call" + (++mCallSeq);
	}

	public void login(LoginDat loginDat, String cookie) {
		final CRVIDEOSDK_ERR_DEF err;
		if (mLoginUserID != null) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
		} else if (TextUtils.isEmpty(QualerexVideoSDK.getInstance().getServerAddr())) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_SERVER_EXCEPTION;
		} else {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
			mLoginUserID = loginDat.privAcnt;
		}
		final String usrID = mLoginUserID;
		if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
			dispatch(callback -> callback.loginSuccess(usrID, cookie));
		} else {
			dispatch(callback -> callback.loginFail(err, cookie));
		}
	}

	public void logout() {
		mLoginUserID = null;
		QualerexQueue.getInstance().reset();
	}

	/** 坐席接入排队用户：向本端发起呼叫 */
	void callIn(String callID, MeetInfo meetInfo, String callerID) {
		dispatch(callback -> callback.notifyCallIn(callID, meetInfo, callerID, ""));
	}

	public void acceptCall(String callID, MeetInfo meetInfo, String usrExtDat) {
		if (QualerexQueue.getInstance().hasSession(callID)) {
			dispatch(callback -> callback.acceptCallSuccess(callID, ""));
		}
	}

	public void rejectCall(String callID) {
		QualerexQueue.getInstance().endSession(callID);
	}

	public void hangupCall(String callID, String cookie) {
		QualerexQueue.getInstance().endSession(callID);
	}

	/** 只有坐席在线，呼叫坐席时坐席接听，呼叫其他用户失败 */
	public void call(String calledUserID, MeetInfo meetInfo, String usrExtDat, String cookie) {
		String callID = newCallID();
		if (mLoginUserID != null && QualerexQueue.AGENT_ID.equals(calledUserID)) {
			QualerexVideoMeeting.getInstance().openMeeting(meetInfo);
			dispatch(callback -> callback.notifyCallAccepted(callID, meetInfo, usrExtDat));
		} else {
			dispatch(callback -> callback.callFail(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_UNKNOWERR, cookie));
		}
	}
}
