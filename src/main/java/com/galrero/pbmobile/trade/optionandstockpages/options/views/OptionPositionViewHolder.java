/*
 * Builds the option position page: a header GridView for the money info, plus the column titles
 * and list from BaseOptionStockViewHolder, configured by the option position array. The caller
 * creates the holder, then hands it a header adapter through setAdapter and a row-click listener
 * through setOnItemClickedListener. Both calls need assignViews to have run first.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权持仓页: 头部资金信息格子, 列标题和持仓列表
 */
public class OptionPositionViewHolder<T extends Context> extends BaseOptionStockViewHolder<T> {

    /**
     * Null until assignViews runs; getHeaderGridView returns that null if called earlier.
     */
    private GridView gvHeader;

    public OptionPositionViewHolder(T context) {
        super(context);
    }

    public GridView getHeaderGridView() {
        return gvHeader;
    }

    /**
     * The raw BasePositionHeaderAdapter type accepts either the option or the stock header
     * adapter.
     */
    public void setAdapter(BasePositionHeaderAdapter adapter) {
        gvHeader.setAdapter(adapter);
    }

    public void setOnItemClickedListener(AdapterView.OnItemClickListener listener) {
        // lvContent is the base class's list field, so clicks on position rows reach this
        // listener.
        lvContent.setOnItemClickListener(listener);
    }

    @Override
    protected void assignViews(View v) {
        super.assignViews(v);
        // super runs first so lvContent and the other base views are assigned before the header
        // grid.
        gvHeader = (GridView) findViewById(R.id.gv_position_header);
    }

    @Override
    protected JSONArray getConfig() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    protected int getViewResId() {
        // The same layout StockPositionViewHolder uses; it must contain gv_position_header as well
        // as the base class's views.
        return R.layout.pb_option_stock_position_layout;
    }
}
