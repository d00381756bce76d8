/*
 * Feeds the expanded area of a stock dealings row: BaseExtraInfosAdapter receives the row's JSON
 * item and takes its config from getConfigJson. That config is the dealings section of
 * StockConfig, whose isExtra block lists 成交时间 (116) and 成交编号 (66).
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票成交行展开后的附加信息
 */
public class StockDealingsExtraInfoAdapter extends BaseExtraInfosAdapter {

    public StockDealingsExtraInfoAdapter(Context context, GridView gridView, JSONObject item) {
        super(context, gridView, item);
    }

    @Override
    protected JSONArray getConfigJson() {
        // Same array as StockDealingsListItem, so the columns and the extra info follow one
        // config.
        return StockConfig.getInstance().getDealingsJson();
    }
}
