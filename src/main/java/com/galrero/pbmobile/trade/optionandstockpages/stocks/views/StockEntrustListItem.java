/*
 * Gives one row of the stock entrust list its columns: BaseListItemViewHolder asks getConfigArray,
 * which returns the entrust section of StockConfig.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.views;

import android.content.Context;

import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 股票委托列表的一行, 可撤的委托显示撤单按钮
 */
public class StockEntrustListItem extends BaseListItemViewHolder<Context> {

    public StockEntrustListItem(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigArray() {
        // Shared with StockEntrustViewHolder and StockEntrustExtraInfoAdapter, so the row, the
        // titles and the extra info stay consistent.
        return StockConfig.getInstance().getEntrustJson();
    }
}
