/*
 * Uses the same list layout as DealingsViewHolder, but keeps the EntrustListAdapter so new data
 * can be pushed through setListData.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期货委托页: 委托列表
 */
public class EntrustViewHolder extends BaseViewHolder<Context>
{
    /**
     * Assigned in assignViews during construction; it has no initializer, so it is not reset
     * afterwards.
     */
    private ListView listView;
    /**
     * Null until setEntrustListAdapter is called.
     */
    private EntrustListAdapter adapter;

    public EntrustViewHolder(Context context)
    {
        super(context);
    }

    @Override
    protected void assignViews(View rootView)
    {
        listView = (ListView) rootView.findViewById(R.id.lv_qh_detail);
        listView.setEmptyView(rootView.findViewById(R.id.tv_qh_detail_empty));
    }

    @Override
    protected int getViewResId()
    {
        return R.layout.pb_qh_trade_list_fragment;
    }

    public void setEntrustListAdapter(EntrustListAdapter adapter)
    {
        // Stored before attaching so setListData reaches the same adapter the list displays.
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setListData(JSONArray data)
    {
        // Data passed before an adapter is set is dropped, not buffered.
        if (adapter != null)
        {
            adapter.setResultData(data);
        }
    }
}
