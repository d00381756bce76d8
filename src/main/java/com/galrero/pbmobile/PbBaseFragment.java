package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    public abstract View initView();

    public void initData() {
    }

    /**
     * 网络连接状态变化，由需要提示的页面覆写
     */
    public void showConnectionStateTip(boolean connected) {
    }
}
