/*
 * Shows futures entrust rows in the shared five-cell DealListAdapter.RowViewHolder, reading each
 * field by an EntrustDataManager key. The fourth cell joins the dealt and entrusted quantities,
 * and the direction cell is colored only when a positive color resource is present.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;

import net.minidev.json.JSONObject;

/**
 * 期货委托列表: 合约, 买卖开平, 委托价, 成交量/委托量, 委托状态
 */
public class EntrustListAdapter extends BaseTradeAdapter<JSONObject, DealListAdapter.RowViewHolder, Context>
{
    /**
     * handler: 页面的Handler, 委托数据由它在主线程送来
     */
    public EntrustListAdapter(Context context, Handler handler)
    {
        super(context);
    }

    @Override
    protected DealListAdapter.RowViewHolder getItemViewHolder(Context context)
    {
        return new DealListAdapter.RowViewHolder(context);
    }

    @Override
    protected void onGetViewFinishedConvertingView(DealListAdapter.RowViewHolder holder, @NonNull JSONObject item, int position, View view, ViewGroup parent)
    {
        // The direction is read as any object and turned into text, so a value that is not a
        // string still shows; a missing value gives an empty cell.
        Object direction = item.get(EntrustDataManager.Consts.TRADEDIRECTION);
        holder.setTexts(item.getAsString(EntrustDataManager.Consts.ENTRUSTNAME),
                direction == null ? "" : direction.toString(),
                item.getAsString(EntrustDataManager.Consts.PRICE),
                item.getAsString(EntrustDataManager.Consts.DEALQUANTITY) + "/" + item.getAsString(EntrustDataManager.Consts.ENTRUSTQUANTITY),
                item.getAsString("157"));
        Object color = item.get(EntrustDataManager.Consts.TRADEDIRECTIONCOLOR);
        // The color is applied only for a positive Integer, so 0 or a value that is not an Integer
        // leaves the cell's color unchanged.
        if (color instanceof Integer && (Integer) color > 0)
        {
            holder.cells[1].setTextColor(mContext.getResources().getColor((Integer) color));
        }
    }
}
