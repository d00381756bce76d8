/*
 * Gives one row of the stock dealings list its columns: BaseListItemViewHolder asks
 * getConfigArray, which returns the dealings section of StockConfig.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 股票成交列表的一行
 */
public class StockDealingsListItem extends BaseListItemViewHolder<Context> {

    public StockDealingsListItem(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigArray() {
        // Shared with StockDealingsExtraInfoAdapter, so the columns and the expanded info come
        // from one array.
        return StockConfig.getInstance().getDealingsJson();
    }
}
