/*
 * Gives one row of the option entrust list its columns: BaseListItemViewHolder asks
 * getConfigArray, and this class returns the entrust section of OptionListConfigs.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权委托列表的一行, 可撤的委托显示撤单按钮
 */
public class OptionEntrustListItem<T extends Context> extends BaseListItemViewHolder<T> {

    public OptionEntrustListItem(T context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigArray() {
        // That section ends with an isExtra block (委托编号 65, 委托时间 160, 成交数量 113, 股东账号 52) besides
        // the four columns.
        return OptionListConfigs.getInstance().getEntrustJson();
    }
}
