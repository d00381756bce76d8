// Stand-in for the video SDK's meeting com.qualerex.cloudroomvideosdk.QualerexVideoMeeting.
// Meetings are those the queue's agent opens; the device has no camera, so every video stays
// closed and no frame or media image is ever produced. The microphone opens and closes as asked.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MediaFrame;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;

import java.util.ArrayList;
import java.util.HashMap;

public class QualerexVideoMeeting {
	public interface QualerexVideoMeetingCallback {
		void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, int meetID);

		void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus);
	}

	private static QualerexVideoMeeting mInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<QualerexVideoMeetingCallback> mCallbacks = new ArrayList<>();
	/** 已开的会议：会议号 → 密码 */
	private final SparseArray<String> mMeetings = new SparseArray<>();
	/** 当前会议的成员及其音频状态 */
	private final HashMap<String, ASTATUS> mMembers = new HashMap<>();
	private int mMeetID = 0;
	private String mMyUserID = "";
	private boolean mSpeakerOut = false;
	private VideoCfg mVideoCfg = new VideoCfg();
	private AudioCfg mAudioCfg = new AudioCfg();

	public static synchronized QualerexVideoMeeting getInstance() {
		if (mInstance == null) {
			mInstance = new QualerexVideoMeeting();
		}
		return mInstance;
	}

	public void registerCallback(QualerexVideoMeetingCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	void openMeeting(MeetInfo meetInfo) {
		mMeetings.put(meetInfo.ID, meetInfo.pswd);
	}

	void closeMeeting(int meetID) {
		mMeetings.remove(meetID);
	}

	public void enterMeeting(final int meetID, String pswd, String userID) {
		final CRVIDEOSDK_ERR_DEF err;
		String meetPswd = mMeetings.get(meetID);
		if (userID == null || !userID.equals(QualerexVideoMgr.getInstance().getLoginUserID())) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR;
		} else if (meetPswd == null) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETNOTEXIST;
		} else if (!meetPswd.equals(pswd)) {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_PSWDERR;
		} else {
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
			exitMeeting();
			mMeetID = meetID;
			mMyUserID = userID;
			mMembers.put(userID, ASTATUS.ACLOSE);
			mMembers.put(QualerexQueue.AGENT_ID, ASTATUS.AOPEN);
		}
		mHandler.post(() -> {
			for (QualerexVideoMeetingCallback callback : new ArrayList<>(mCallbacks)) {
				callback.enterMeetingRslt(err, meetID);
			}
		});
	}

	public void exitMeeting() {
		mMeetID = 0;
		mMembers.clear();
	}

	public String getMyUserID() {
		return mMyUserID;
	}

	/** 没有音频设备名称可列 */
	public void getAudioDeviceName(ArrayList<String> mics, ArrayList<String> speakers) {
	}

	/** 没有摄像头 */
	public ArrayList<UsrVideoInfo> getAllVideoInfo(String userID) {
		return new ArrayList<>();
	}

	public void setDefaultVideo(String userID, short videoID) {
	}

	public short getDefaultVideo(String userID) {
		return -1;
	}

	public VSTATUS getVideoStatus(String userID) {
		return mMembers.containsKey(userID) ? VSTATUS.VCLOSE : VSTATUS.VNULL;
	}

	public void openVideo(String userID) {
	}

	public void closeVideo(String userID) {
	}

	public ArrayList<UsrVideoId> getWatchableVideos() {
		return new ArrayList<>();
	}

	public void watchVideos(ArrayList<UsrVideoId> videos) {
	}

	public RawFrame getVideoImg(UsrVideoId usrVideoId) {
		return null;
	}

	public ASTATUS getAudioStatus(String userID) {
		ASTATUS status = mMembers.get(userID);
		return status == null ? ASTATUS.ANULL : status;
	}

	public void openMic(String userID) {
		setAudioStatus(userID, ASTATUS.AOPEN);
	}

	public void closeMic(String userID) {
		setAudioStatus(userID, ASTATUS.ACLOSE);
	}

	/** 只能开关本人的麦克风 */
	private void setAudioStatus(final String userID, final ASTATUS newStatus) {
		final ASTATUS oldStatus = mMembers.get(userID);
		if (mMeetID == 0 || !userID.equals(mMyUserID) || oldStatus == newStatus) {
			return;
		}
		mMembers.put(userID, newStatus);
		mHandler.post(() -> {
			for (QualerexVideoMeetingCallback callback : new ArrayList<>(mCallbacks)) {
				callback.audioStatusChanged(userID, oldStatus, newStatus);
			}
		});
	}

	public void setSpeakerOut(boolean speakerOut) {
		mSpeakerOut = speakerOut;
	}

	public boolean getSpeakerOut() {
		return mSpeakerOut;
	}

	public VideoCfg getVideoCfg() {
		return mVideoCfg;
	}

	public void setVideoCfg(VideoCfg videoCfg) {
		mVideoCfg = videoCfg;
	}

	public AudioCfg getAudioCfg() {
		return mAudioCfg;
	}

	public void setAudioCfg(AudioCfg audioCfg) {
		mAudioCfg = audioCfg;
	}

	/** 没有影音播放，取不到图像 */
	public boolean getMediaRGBImg(String userID, ScreenShareImg img) {
		return false;
	}

	public MediaFrame getMediaImg(String userID) {
		return null;
	}
}
