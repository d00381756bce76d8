/*
 * Sets up an H5 page before the base activity's onCreate runs. It takes the page, owner and
 * receiver IDs from the Intent and builds a main-thread handler that forwards every message to the
 * subclass's handleMessage. It then registers that handler with PbUIManager and installs a fresh
 * PbWebView as the content view.
 */
package com.galrero.pbmobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * H5 页面基类：建好承载页面的 PbWebView（子类可换成自己布局里的）和接收模块应答的 mHandler，
 * 页面 ID 取自 Intent 的 pageId（FunctionNavigator 放入），没有时为网页页面 900005。
 */
public abstract class PbHybridBaseActivity extends PbBaseActivity {

    public static final int PAGE_ID_H5 = 900005;

    protected PbWebView mPbWebView;
    protected PbEngine mPbEngine;
    protected int mReceiver = -1;
    protected Handler mHandler;

    @Override
    public void onCreate(Bundle bundle) {
        // Example: an Intent with no pageId gives 900005 as the page, owner and receiver alike.
        mPagerId = getIntent().getIntExtra("pageId", PAGE_ID_H5);
        mOwner = mPagerId;
        mReceiver = mPagerId;
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts
        // the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PbHybridBaseActivity.this.handleMessage(msg);
            }
        };
        // Both fields now refer to this one handler.
        mBaseHandler = mHandler;
        // 创建中发出的请求（如结算单的 6026）应答可能早于 onResume：先登记为栈顶页面，
        // 请求方页面还没有 Handler 时应答交给栈顶页面
        PbUIManager.getInstance().registerTop(mPagerId);
        PbUIManager.getInstance().getUIListener(mPagerId).regHandler(mHandler);
        // 子类的 onPreCreated 在 super.onCreate 中运行，页面要先有 WebView
        mPbWebView = new PbWebView(this);
        setContentView(mPbWebView);
        super.onCreate(bundle);
    }

    public abstract void handleMessage(Message msg);

    /** 加载动画，子类按需显示 */
    protected void showProgress() {
    }

    protected void closeProgress() {
    }

    public PbWebView getPbWebView() {
        return mPbWebView;
    }
}
