/*
 * Lists winning-lot records and serves as the template for similar one-query list pages. initView
 * asks the overridable hooks for the page id and adapter, initData registers the handler and sends
 * one list query for the current cid, and onMessage refills the shared rows and redraws. A
 * subclass changes getPageId, getQueryFunction and createAdapter and keeps the rest.
 */
package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgZqListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股中签: 查询中签记录并列出
 */
public class PbXgsgZqFragment extends PbBaseFragment {
    /** 新股中签查询 */
    public static final int FUNC_ZQCX = 9121;

    /**
     * This is protected so a subclass's adapter is built on this same array, which onMessage
     * refills in place.
     */
    protected final JSONArray rows = new JSONArray();
    private BaseAdapter adapter;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_xgsg_list_fragment, null);
        // The hooks are called here, not in a constructor, so a subclass's overrides decide the
        // page id and adapter.
        mPagerId = getPageId();
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
        adapter = createAdapter();
        ListView listView = (ListView) view.findViewById(R.id.lv_xgsg_list);
        // When rows is empty, the list shows the tv_xgsg_empty view instead.
        listView.setEmptyView(view.findViewById(R.id.tv_xgsg_empty));
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void initData() {
        PbUIManager.getInstance().getUIListener(mOwner).regHandler(mBaseHandler);
        PbJYDataManager jy = PbJYDataManager.getInstance();
        jy.Request_ListQuery(getQueryFunction(), mOwner, mReceiver, jy.getCurrentCid(), "");
    }

    protected int getPageId() {
        return 802122;
    }

    protected int getQueryFunction() {
        return FUNC_ZQCX;
    }

    protected BaseAdapter createAdapter() {
        return new PbXgsgZqListViewAdapter(mActivity, rows, mBaseHandler);
    }

    private void onMessage(Message msg) {
        // Only replies for getQueryFunction() are used, so each subclass reacts to its own query
        // alone.
        if (msg.what != 1000 || msg.getData().getInt("functionNO") != getQueryFunction()) {
            return;
        }
        JSONObject jData = (JSONObject) msg.getData().getSerializable("jData");
        // The list is cleared even when jData or its data is missing, so a failed query leaves the
        // empty view showing.
        rows.clear();
        if (jData != null && jData.get("data") != null) {
            rows.addAll((JSONArray) jData.get("data"));
        }
        adapter.notifyDataSetChanged();
    }
}
