/*
 * Base fragment that maps the lifecycle onto two hooks and onto PbUIManager. onCreateView returns
 * initView, and onActivityCreated calls initData. While the fragment is resumed and visible with
 * mBaseHandler set, it is registered as the top page under mPagerId. Subclasses must assign
 * mBaseHandler and mPagerId before onResume for that registration to happen.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 页面内Fragment基类：initView给出视图，页面建好后initData加载数据
 */
public abstract class PbBaseFragment extends Fragment {

    protected Activity mActivity;
    public Handler mBaseHandler = null;
    protected int mPagerId = 0;
    protected int mOwner = -1;
    protected int mReceiver = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 页面显示时以 mPagerId 登记为栈顶页面并登记 mBaseHandler，模块数据和推送由它收到
     */
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips registration and leaves whatever is registered for mPagerId
        // untouched.
        if (mBaseHandler != null && !isHidden()) {
            PbUIManager.getInstance().registerTop(mPagerId);
            PbUIManager.getInstance().getUIListener(mPagerId).regHandler(mBaseHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering ignores isHidden, so a hidden fragment that never registered still clears
        // the handler held for mPagerId.
        if (mBaseHandler != null) {
            PbUIManager.getInstance().getUIListener(mPagerId).unRegHandler();
        }
    }

    public abstract View initView();

    public void initData() {
    }

    /**
     * 网络连接状态变化，由需要提示的页面覆写
     */
    public void showConnectionStateTip(boolean connected) {
    }
}
