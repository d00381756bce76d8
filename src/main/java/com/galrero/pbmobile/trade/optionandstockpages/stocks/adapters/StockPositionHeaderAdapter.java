/*
 * Supplies the stock position page's header grid: BasePositionHeaderAdapter reads the stock
 * position config from getJSONConfig. It reuses OptionPositionHeaderItem for the cells, so both
 * kinds of header share one cell layout.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

/**
 * 股票持仓页头部的资金信息
 */
public class StockPositionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem> {

    public StockPositionHeaderAdapter(Context context, GridView parent) {
        super(context, parent);
    }

    @Override
    protected JSONArray getJSONConfig() {
        // Its isMoneyInfo block lists 总资产 97, 浮动盈亏 101, 证券市值 96 and 可用资金 93.
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected OptionPositionHeaderItem getItemViewHolder(Context context) {
        // A new holder is created on each call; no holder is cached here.
        return new OptionPositionHeaderItem(context);
    }
}
