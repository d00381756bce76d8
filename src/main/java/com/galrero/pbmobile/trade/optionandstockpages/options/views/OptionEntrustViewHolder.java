/*
 * Builds the option day-entrust page: BaseOptionStockViewHolder takes its column config from
 * getConfig, which returns the entrust section of OptionListConfigs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权当日委托页: 列标题和委托列表
 */
public class OptionEntrustViewHolder<T extends Context> extends BaseOptionStockViewHolder<T> {

    public OptionEntrustViewHolder(T context) {
        super(context);
    }

    @Override
    protected JSONArray getConfig() {
        // Shared with OptionEntrustListItem, so the page titles and the row cells follow the same
        // entrust config.
        return OptionListConfigs.getInstance().getEntrustJson();
    }
}
