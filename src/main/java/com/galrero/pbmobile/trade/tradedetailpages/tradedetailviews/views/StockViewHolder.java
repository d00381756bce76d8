/*
 * Holds the holdings page: a grid of summary titles above a list of positions, both fed by
 * adapters supplied from outside.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * 期货持仓页: 资金标题表格和持仓列表
 */
public class StockViewHolder extends BaseViewHolder<Context>
{
    private GridView gridView;
    private ListView listView;

    public StockViewHolder(Context context)
    {
        super(context);
    }

    @Override
    protected void assignViews(View rootView)
    {
        // listView is used right away and both setters use these fields without null checks, so
        // the layout must provide both ids.
        gridView = (GridView) rootView.findViewById(R.id.gv_qh_stock_title);
        listView = (ListView) rootView.findViewById(R.id.lv_qh_detail);
        listView.setEmptyView(rootView.findViewById(R.id.tv_qh_detail_empty));
    }

    @Override
    protected int getViewResId()
    {
        return R.layout.pb_qh_trade_stock_fragment;
    }

    /**
     * Any BaseAdapter is accepted, and the holder keeps no reference to it.
     */
    public void setGridAdapter(BaseAdapter adapter)
    {
        gridView.setAdapter(adapter);
    }

    public void setListAdapter(BaseAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    /**
     * Exposes the list so callers can work on it directly beyond setting an adapter.
     */
    public ListView getListView()
    {
        return listView;
    }
}
