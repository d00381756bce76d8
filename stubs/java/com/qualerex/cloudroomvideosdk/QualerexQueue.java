// Stand-in for the video SDK's queue service com.qualerex.cloudroomvideosdk.QualerexQueue.
// One queue served by one agent: a queued user is taken by the agent after a short delay, who opens
// a meeting and calls the user in. Results go through QueueCallback, as in the SDK.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.util.ArrayList;

public class QualerexQueue {
	public interface QualerexQueueCallback {
		void initQueueDatRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void queueStatusChanged(QueueStatus queStatus);

		void queuingInfoChanged(QueuingInfo queuingInfo);

		void startQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void stopQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void startServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void stopServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		void autoAssignUser(UserInfo usr);

		void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, UserInfo usr, String cookie);

		void cancelAssignUser(int queID, String usrID);
	}

	static final String AGENT_ID = "agent";
	static final int QUE_ID = 1;
	/** 坐席接入排队用户前的等待时间 */
	static final long AGENT_DELAY_MS = 2000;

	private static QualerexQueue mInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAgentTakesSession = this::agentTakesSession;
	private QualerexQueueCallback mCallback;
	private int mQueuingQueID = 0;
	private long mQueuingSince = 0;
	private VideoSessionInfo mSession;
	private int mMeetSeq = 10000;

	public static synchronized QualerexQueue getInstance() {
		if (mInstance == null) {
			mInstance = new QualerexQueue();
		}
		return mInstance;
	}

	public void setQueueCallback(QualerexQueueCallback callback) {
		if (mCallback != null) {
			QueueCallback.getInstance().unregisterCallback(mCallback);
		}
		mCallback = callback;
		if (callback != null) {
			QueueCallback.getInstance().registerCallback(callback);
		}
	}

	private boolean isLogin() {
		return QualerexVideoMgr.getInstance().getLoginUserID() != null;
	}

	public void initQueue(String cookie) {
		QueueCallback.getInstance().initQueueDatRslt(isLogin() ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR
				: CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR, cookie);
	}

	public ArrayList<QueueInfo> getAllQueueInfo() {
		ArrayList<QueueInfo> infos = new ArrayList<>();
		QueueInfo info = new QueueInfo();
		info.queID = QUE_ID;
		infos.add(info);
		return infos;
	}

	public VideoSessionInfo getSessionInfo() {
		return mSession;
	}

	/** 未排队时queID为0 */
	public QueuingInfo getQueuingInfo() {
		QueuingInfo info = new QueuingInfo();
		if (mQueuingQueID > 0) {
			info.queID = mQueuingQueID;
			info.position = 1;
			info.queuingTime = (int) ((SystemClock.uptimeMillis() - mQueuingSince) / 1000);
		}
		return info;
	}

	public void startQueuing(int queID, String cookie) {
		CRVIDEOSDK_ERR_DEF err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
		if (!isLogin()) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
		} else if (queID != QUE_ID) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_QUE_ID_INVALID;
		}
		QueueCallback.getInstance().startQueuingRslt(err, cookie);
		if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
			mQueuingQueID = queID;
			mQueuingSince = SystemClock.uptimeMillis();
			QueueCallback.getInstance().queuingInfoChanged(getQueuingInfo());
			mHandler.removeCallbacks(mAgentTakesSession);
			mHandler.postDelayed(mAgentTakesSession, AGENT_DELAY_MS);
		}
	}

	public void stopQueuing(String cookie) {
		CRVIDEOSDK_ERR_DEF err = isLogin() ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
		mQueuingQueID = 0;
		mHandler.removeCallbacks(mAgentTakesSession);
		QueueCallback.getInstance().stopQueuingRslt(err, cookie);
	}

	/** 坐席接入：开会议并呼叫排队用户 */
	private void agentTakesSession() {
		mQueuingQueID = 0;
		MeetInfo meetInfo = new MeetInfo();
		meetInfo.ID = ++mMeetSeq;
		meetInfo.pswd = String.valueOf(SystemClock.uptimeMillis() % 1000000);
		QualerexVideoMeeting.getInstance().openMeeting(meetInfo);
		mSession = new VideoSessionInfo();
		mSession.callID = QualerexVideoMgr.getInstance().newCallID();
		mSession.meetingID = meetInfo.ID;
		mSession.peerID = AGENT_ID;
		QualerexVideoMgr.getInstance().callIn(mSession.callID, meetInfo, AGENT_ID);
	}

	boolean hasSession(String callID) {
		return mSession != null && mSession.callID.equals(callID);
	}

	/** 挂断或拒接：会话结束，坐席关闭会议 */
	void endSession(String callID) {
		if (hasSession(callID)) {
			QualerexVideoMeeting.getInstance().closeMeeting(mSession.meetingID);
			mSession = null;
		}
	}

	/** 注销：放弃排队和会话 */
	void reset() {
		mQueuingQueID = 0;
		mHandler.removeCallbacks(mAgentTakesSession);
		if (mSession != null) {
			endSession(mSession.callID);
		}
	}
}
