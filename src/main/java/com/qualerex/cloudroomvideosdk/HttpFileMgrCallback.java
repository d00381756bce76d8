/*
 * Fans out HTTP file-transfer events (state changes, progress, completion) to any number of
 * registered listeners. One lazily created instance owns the listener list and a Handler bound to
 * the looper of the thread that first calls getInstance. Registration, removal and every dispatch
 * are posted to that handler. The list is therefore touched on one thread only, and changes take
 * effect in the order the calls were made.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.model.HttpTransferState;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Http文件管理回调
 */
class HttpFileMgrCallback implements QualerexHttpFileMgr.QualerexHttpFileMgrCallback {
	private static final String TAG = "HttpFileMgrCallback";

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static HttpFileMgrCallback mInstance;

	/**
	 * The no-argument Handler binds to the calling thread's looper, so that thread must have a
	 * looper when the instance is first created.
	 */
	private Handler mMainHandler;
	private LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> mCallbacks;

	private HttpFileMgrCallback(){
		mMainHandler = new Handler();
		mCallbacks = new LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback>();
	}

	/**
	 * Creation happens inside the lock so that concurrent first callers cannot build two
	 * instances.
	 */
	public static HttpFileMgrCallback getInstance(){
		synchronized(TAG){
			if(mInstance == null){
				mInstance = new HttpFileMgrCallback();
			}
		}

		return mInstance;
	}

	//注册http回调
	public void registerCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback){
		// Posted rather than applied directly, so an add never runs while a dispatch loop is
		// iterating the list; registering the same callback twice is ignored.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(!mCallbacks.contains(callback)){
					try {
						mCallbacks.add(callback);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	//反注册http回调
	public void unregisterCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback){
		// Removal is queued like registration, so events already posted may still reach this
		// callback.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					mCallbacks.remove(callback);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void fileStateChanged(final String fileName,final HttpTransferState state){
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler thread, the only thread that changes the list, so it cannot
				// change under the iterator.
				Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iter = mCallbacks.iterator();
				while(iter.hasNext()){
					QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback = iter.next();
					try {
						// Exceptions are swallowed, so one failing listener does not stop delivery
						// to the rest.
						callback.fileStateChanged(fileName, state);
					}catch(Exception e){
					}
				}
			}
		});
	}

	@Override
	public void fileProgress(final String fileName,final int finisedSize,final int totalSize){
		// Progress values are passed through unchanged, as finished and total sizes.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iter = mCallbacks.iterator();
				while(iter.hasNext()){
					QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback = iter.next();
					try {
						callback.fileProgress(fileName, finisedSize, totalSize);
					}catch(Exception e){
					}
				}
			}
		});
	}

	@Override
	public void fileFinished(final String fileName,final int rslt){
		// The result code is forwarded as received; it is not interpreted here.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iter = mCallbacks.iterator();
				while(iter.hasNext()){
					QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback = iter.next();
					try {
						callback.fileFinished(fileName, rslt);
					}catch(Exception e){
					}
				}
			}
		});
	}

}
