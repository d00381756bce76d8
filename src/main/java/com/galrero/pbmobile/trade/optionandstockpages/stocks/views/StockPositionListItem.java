/*
 * One row of the stock position list. Its columns come from the stock position config through
 * BaseListItemViewHolder. The expanded part holds buy, sell and market buttons, and the page
 * attaches a listener to each through the three setters. The holder is typed to an Activity
 * context, so it has to be built with one.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;

/**
 * 股票持仓列表的一行, 展开后有买入、卖出、行情三个按钮 (按钮的tag: buyBtn, sellBtn, marketBtn)
 */
public class StockPositionListItem extends BaseListItemViewHolder<Activity> {

    /**
     * Null until assignViews runs, so the listener setters must be called after it.
     */
    private View buyBtn;
    private View sellBtn;
    private View marketBtn;

    public StockPositionListItem(Activity context) {
        super(context);
    }

    public void setOnBuyClickeListener(View.OnClickListener listener) {
        // Goes through the base class's setViewOnClickListener rather than setting the listener on
        // the view directly.
        setViewOnClickListener(buyBtn, listener);
    }

    public void setOnSellClickeListener(View.OnClickListener listener) {
        setViewOnClickListener(sellBtn, listener);
    }

    public void setOnMarketClickeListener(View.OnClickListener listener) {
        setViewOnClickListener(marketBtn, listener);
    }

    @Override
    protected void assignViews(View v) {
        super.assignViews(v);
        buyBtn = findViewById(R.id.tv_position_buy);
        sellBtn = findViewById(R.id.tv_position_sell);
        // The three ids must exist in pb_stock_position_listitem_layout, or the buttons stay null.
        marketBtn = findViewById(R.id.tv_position_market);
    }

    @Override
    protected JSONArray getConfigArray() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_stock_position_listitem_layout;
    }
}
