/*
 * Video surface that shows the frames of the user whose media is currently playing, fetching them
 * from the meeting singleton on a private background thread. Media callbacks, registered while the
 * view is attached, record the playing user under a read-write lock and schedule frame fetches.
 * Fetched buffers are handed to update, and getDrawingImg reads the same user ID to fetch an RGB
 * image. The worker thread starts at construction, quits on detach and is recreated on the next
 * attach.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MediaFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaUIView extends YUVView {
	private static final String TAG = "VideoUIView";

	private HandlerThread mMediaUIThread;
	private Handler mMediaUIHandler;
	private ReentrantReadWriteLock mMediaLock;
	/**
	 * Null when no media is playing; written by the start and stop callbacks and read by
	 * getDrawingImg, always under mMediaLock.
	 */
	private String mMediaUserID;
	
	public MediaUIView(Context context) {
		super(context);
		init();
	}
	
	public MediaUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Starting the thread here ensures mMediaUIHandler exists before any callback or clear call
	 * can post to it.
	 */
	private void init(){
		startMediaThread();
		mMediaLock = new ReentrantReadWriteLock();
		mMediaUserID = null;
	}
	
	private void startMediaThread(){
		mMediaUIThread = new HandlerThread(TAG);
		mMediaUIThread.start();
		mMediaUIHandler = new Handler(mMediaUIThread.getLooper());
		mMediaUIHandler.post(new Runnable(){
			@Override
			public void run() {
				// Runs as the first task on the new thread, ahead of any frame work.
				CRCrashHandler.initThreadCrashHandler();
			}
		});
	}
	
	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the worker only after a detach has set the field to null.
		if (mMediaUIThread == null) {
			startMediaThread();
		}
		MeetingCallback.getInstance().registerMediaUICallback(mCallback);
	}

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	MeetingCallback.getInstance().unregisterMediaUICallback(mCallback);
    	mMediaUIThread.quit();
    	mMediaUIThread = null;
    }
    
    @Override
    public void clear() {
    	// Clearing is queued on the same thread as frame updates, so it stays ordered with them.
    	mMediaUIHandler.post(mClearRunnable);
    }

    @Override
    protected ScreenShareImg getDrawingImg() {
    	// Only the ID is copied under the lock, so the image fetch does not hold it.
    	mMediaLock.readLock().lock();
    	String userID = mMediaUserID;
    	mMediaLock.readLock().unlock();
    	
    	ScreenShareImg img = null;
    	if(userID != null){
			img = new ScreenShareImg();
			boolean invalidImg = !QualerexVideoMeeting.getInstance().getMediaRGBImg(userID, img);
			if(invalidImg){
				img = null;
			}
    	}
    	
    	return img;
    }
	
	private MeetingCallback.MediaUICallback mCallback = new MeetingCallback.MediaUICallback() {
		private MediaDataRunnable mMediaDataRunnable = new MediaDataRunnable();
		
		@Override
		public void notifyMediaStart(String userID) {
			// The old image is cleared before the new user is recorded.
			clear();
			mMediaLock.writeLock().lock();
	    	mMediaUserID = userID;
	    	mMediaLock.writeLock().unlock();
		}

		@Override
		public void notifyMediaStop(String userID, MEDIA_STOP_REASON reason) {
			clear();
			mMediaLock.writeLock().lock();
	    	mMediaUserID = null;
	    	mMediaLock.writeLock().unlock();
		}

		@Override
		public void notifyMediaOpened(int rslt, Size mediaSize) {}

		@Override
		public void notifyPlayPosSetted(int rslt) {}

		@Override
		public void notifyMediaPause(String userID, boolean pause) {}

		@Override
		public void notifyMediaData(final String userID, final int lastProgress) {
			// 只保留最新一帧的刷新任务
			mMediaDataRunnable.userID = userID;
			// One runnable is reused; removing it before posting leaves at most one pending fetch.
			// For example, three frames notified before the thread runs produce a single fetch for
			// the latest user ID.
			mMediaUIHandler.removeCallbacks(mMediaDataRunnable);
			mMediaUIHandler.post(mMediaDataRunnable);
		}
		
		class MediaDataRunnable implements Runnable{
			public String userID = null;
			@Override
			public void run() {
				QualerexVideoMeeting qualerexMeeting = QualerexVideoMeeting.getInstance();
				MediaFrame frame = qualerexMeeting.getMediaImg(userID);
				// Empty or missing frames are skipped, so the last good image stays on screen.
				boolean invalidImg = (frame == null || frame.buf == null || frame.buf.length <= 0);
				if(invalidImg){
					return;
				}
				MediaUIView.this.update(frame.buf, frame.w, frame.h);
			}
	    };
		
	};
}
