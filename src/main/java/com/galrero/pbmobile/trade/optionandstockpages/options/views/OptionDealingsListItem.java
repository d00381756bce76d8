/*
 * Gives one row of the option dealings list its columns: BaseListItemViewHolder asks
 * getConfigArray for its config, and this class answers with the dealings section of
 * OptionListConfigs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权成交列表的一行
 */
public class OptionDealingsListItem<T extends Context> extends BaseListItemViewHolder<T> {

    public OptionDealingsListItem(T context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigArray() {
        // Same array that OptionDealingsViewholder.getConfig returns, so the rows and the page's
        // column titles come from one config.
        return OptionListConfigs.getInstance().getDealingsJson();
    }
}
