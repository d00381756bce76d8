/*
 * Builds the stock position page: a header GridView for the money info, plus
 * BaseOptionStockViewHolder's titles and list, driven by the stock position config. The caller
 * passes a header adapter through setAdapter once assignViews has found the grid. Unlike the
 * option version, it offers no row-click setter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票持仓页: 头部资金信息格子, 列标题和持仓列表
 */
public class StockPositionViewHolder extends BaseOptionStockViewHolder<Context> {

    /**
     * Null until assignViews runs; getHeaderGridView returns that null before then.
     */
    private GridView gvHeader;

    public StockPositionViewHolder(Context context) {
        super(context);
    }

    public GridView getHeaderGridView() {
        return gvHeader;
    }

    public void setAdapter(BasePositionHeaderAdapter adapter) {
        // Accepts any BasePositionHeaderAdapter, normally StockPositionHeaderAdapter.
        gvHeader.setAdapter(adapter);
    }

    @Override
    protected void assignViews(View v) {
        super.assignViews(v);
        gvHeader = (GridView) findViewById(R.id.gv_position_header);
    }

    @Override
    protected JSONArray getConfig() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected int getViewResId() {
        // Shares the option page's layout, so gv_position_header must stay in it for both pages.
        return R.layout.pb_option_stock_position_layout;
    }
}
