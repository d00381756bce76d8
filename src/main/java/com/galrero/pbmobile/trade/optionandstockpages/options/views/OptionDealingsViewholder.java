/*
 * Builds the option day-dealings page: BaseOptionStockViewHolder takes its column config from
 * getConfig, which returns the dealings section of OptionListConfigs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseOptionStockViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权当日成交页: 列标题和成交列表
 */
public class OptionDealingsViewholder extends BaseOptionStockViewHolder<Context> {

    public OptionDealingsViewholder(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfig() {
        // Shared with OptionDealingsListItem, so an edit to the dealings config changes the titles
        // and the rows together.
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
