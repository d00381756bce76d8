/*
 * Holds at most one Handler per page ID, and a later regHandler replaces the earlier one. The
 * field is volatile, and sendMessage reads it once into a local, so a concurrent unRegHandler
 * cannot null it between the check and the send.
 */
package com.galrero.uimanager.uicontroll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 一个页面ID的数据监听：页面显示时登记自己的 Handler，PbUIManager 把模块数据作为消息发给它
 */
public class PbUIListener {

	private volatile Handler mHandler;

	public void regHandler(Handler handler) {
		mHandler = handler;
	}

	public void unRegHandler() {
		mHandler = null;
	}

	public boolean hasHandler() {
		return mHandler != null;
	}

	/**
	 * 发送消息 what，数据在 Bundle 中；没有登记 Handler 时丢弃
	 */
	void sendMessage(int what, Bundle data) {
		Handler handler = mHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
