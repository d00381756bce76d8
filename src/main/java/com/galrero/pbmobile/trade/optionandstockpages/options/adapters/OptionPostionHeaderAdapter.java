/*
 * Supplies the option position page's header grid: BasePositionHeaderAdapter takes its config from
 * getJSONConfig and its cell holders from getItemViewHolder, and this class points the first at
 * the option position config and the second at OptionPositionHeaderItem.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BasePositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;

import net.minidev.json.JSONArray;

/**
 * 期权持仓页头部的资金信息
 */
public class OptionPostionHeaderAdapter extends BasePositionHeaderAdapter<OptionPositionHeaderItem> {

    public OptionPostionHeaderAdapter(Context context, GridView parent) {
        super(context, parent);
    }

    @Override
    protected JSONArray getJSONConfig() {
        // Returns the same position array the option position rows and page use, so an edit to it
        // reaches all of them; its isMoneyInfo entry carries the name/field pairs.
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    protected OptionPositionHeaderItem getItemViewHolder(Context context) {
        // Creates a new holder on each call and keeps no reference to it.
        return new OptionPositionHeaderItem(context);
    }
}
