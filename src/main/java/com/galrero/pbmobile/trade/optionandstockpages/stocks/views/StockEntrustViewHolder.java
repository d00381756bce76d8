/*
 * Builds the stock day-entrust page: BaseOptionStockViewHolder reads its column titles and list
 * config from getConfig, which returns the entrust section of StockConfig.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 股票当日委托页: 列标题和委托列表
 */
public class StockEntrustViewHolder extends BaseOptionStockViewHolder<Context> {

    public StockEntrustViewHolder(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfig() {
        // Same array the entrust rows use, so the titles and the cells follow one config.
        return StockConfig.getInstance().getEntrustJson();
    }
}
