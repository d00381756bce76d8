/*
 * Wraps the trade list layout and lets the caller attach a DealListAdapter; unlike
 * EntrustViewHolder it keeps no reference to the adapter.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * 期货成交页: 成交列表
 */
public class DealingsViewHolder extends BaseViewHolder<Context>
{
    /**
     * Declared without an initializer so the value set by assignViews during the super constructor
     * survives.
     */
    private ListView listView;

    public DealingsViewHolder(Context context)
    {
        super(context);
    }

    @Override
    protected void assignViews(View rootView)
    {
        listView = (ListView) rootView.findViewById(R.id.lv_qh_detail);
        // ListView shows this view whenever its adapter is null or has no rows.
        listView.setEmptyView(rootView.findViewById(R.id.tv_qh_detail_empty));
    }

    @Override
    protected int getViewResId()
    {
        return R.layout.pb_qh_trade_list_fragment;
    }

    public void setAdapter(DealListAdapter adapter)
    {
        listView.setAdapter(adapter);
    }
}
