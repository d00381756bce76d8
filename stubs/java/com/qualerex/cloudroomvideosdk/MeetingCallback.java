// Stand-in for the video SDK's meeting event fan-out com.qualerex.cloudroomvideosdk.MeetingCallback:
// only the media UI listeners that MediaUIView registers. The stand-in plays no media, so no media
// event is ever sent.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.Size;

import java.util.ArrayList;

class MeetingCallback {
	interface MediaUICallback {
		void notifyMediaStart(String userID);

		void notifyMediaStop(String userID, MEDIA_STOP_REASON reason);

		void notifyMediaOpened(int rslt, Size mediaSize);

		void notifyPlayPosSetted(int rslt);

		void notifyMediaPause(String userID, boolean pause);

		void notifyMediaData(String userID, int lastProgress);
	}

	private static MeetingCallback mInstance;
	private final ArrayList<MediaUICallback> mMediaUICallbacks = new ArrayList<>();

	static synchronized MeetingCallback getInstance() {
		if (mInstance == null) {
			mInstance = new MeetingCallback();
		}
		return mInstance;
	}

	void registerMediaUICallback(MediaUICallback callback) {
		if (!mMediaUICallbacks.contains(callback)) {
			mMediaUICallbacks.add(callback);
		}
	}

	void unregisterMediaUICallback(MediaUICallback callback) {
		mMediaUICallbacks.remove(callback);
	}
}
