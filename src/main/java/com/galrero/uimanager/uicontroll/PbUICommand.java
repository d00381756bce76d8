/*
 * Plain mutable holder that the caller fills and PbUIManager.execUICommand reads once. A null
 * mIntent is replaced with an empty Intent. A null mActivity or an unknown mPageId makes the
 * command do nothing but log.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面跳转命令：由 PbUIManager.execUICommand 打开页面 mPageId 对应的界面
 */
public class PbUICommand {

	/** 目标页面ID */
	public int mPageId;
	/** 发起跳转的页面 */
	public Activity mActivity;
	/** 带给目标页面的参数 */
	public Intent mIntent;
	/** 跳转后是否关闭发起页面 */
	public boolean mFinishCaller;

	public PbUICommand(int pageId, Activity activity, Intent intent, boolean finishCaller) {
		mPageId = pageId;
		mActivity = activity;
		mIntent = intent;
		mFinishCaller = finishCaller;
	}
}
