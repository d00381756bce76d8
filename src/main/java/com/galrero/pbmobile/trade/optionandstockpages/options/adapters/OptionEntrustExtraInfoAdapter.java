/*
 * Option order rows: extra-info adapter. BaseExtraInfosAdapter receives the context, grid and row
 * item; this subclass only picks the order config array from OptionListConfigs, which drives the
 * grid's content.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权委托行展开后的附加信息
 */
public class OptionEntrustExtraInfoAdapter extends BaseExtraInfosAdapter {

    public OptionEntrustExtraInfoAdapter(Context context, GridView gridView, JSONObject item) {
        super(context, gridView, item);
    }

    @Override
    protected JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }
}
