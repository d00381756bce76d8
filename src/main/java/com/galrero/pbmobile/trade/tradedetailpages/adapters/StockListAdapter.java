/*
 * Lists futures positions from a List of PbFutureOption, reusing DealListAdapter.RowViewHolder for
 * the five cells. getView fills in the contract name, long or short, held and available, average
 * and last price, and floating profit. It then colors the direction cell by side.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.List;

/**
 * 期货持仓列表: 合约, 多空, 持仓/可用, 开仓均价/最新价, 浮动盈亏
 */
public class StockListAdapter extends BaseAdapter
{
    private final Context context;
    private List<PbFutureOption> resultData;

    public StockListAdapter(Context context, List<PbFutureOption> resultData)
    {
        this.context = context;
        // The list is kept by reference; null is allowed and counts as empty.
        this.resultData = resultData;
    }

    public void setResultData(List<PbFutureOption> resultData)
    {
        this.resultData = resultData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return resultData == null ? 0 : resultData.size();
    }

    @Override
    public PbFutureOption getItem(int position)
    {
        return resultData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DealListAdapter.RowViewHolder holder;
        if (convertView == null)
        {
            holder = new DealListAdapter.RowViewHolder(context);
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else
        {
            holder = (DealListAdapter.RowViewHolder) convertView.getTag();
        }
        PbFutureOption item = getItem(position);
        // A getMMBZ value of true is treated as long and picks the long label and pb_color2; false
        // picks the short label and pb_color3.
        boolean isLong = item.getMMBZ();
        holder.setTexts(item.getHyName(),
                context.getString(isLong ? R.string.IDS_QH_Duo : R.string.IDS_QH_Kong),
                item.getCcNum() + "/" + item.getKyNum(),
                item.getAveragePrice() + "/" + item.getNowPrice(),
                item.getFDYK());
        // The color is set on every bind, so a recycled row always shows the current item's side.
        holder.cells[1].setTextColor(context.getResources().getColor(isLong ? R.color.pb_color2 : R.color.pb_color3));
        return convertView;
    }
}
