/*
 * Futures watch-list adapter. setDatas copies in the contracts. Each bind reads the contract's
 * latest quote from PbHQDataManager and fills a DealListAdapter.RowViewHolder with the name, code
 * and three quote fields. Because quotes are read when the row is bound, calling
 * notifyDataSetChanged shows fresh prices without new data.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 期货自选合约列表: 名称, 代码, 最新价, 涨跌, 涨幅
 */
public class PbQhSelfListViewAdapter extends BaseAdapter
{
    private final Context mContext;
    /**
     * This is the adapter's own copy; later changes to the list passed to setDatas do not reach
     * it.
     */
    private final ArrayList<PbNameTableItem> mDatas = new ArrayList<>();

    /**
     * handler: 所在页面的Handler, 列表数据由它在主线程送来
     */
    public PbQhSelfListViewAdapter(Context context, Handler handler)
    {
        mContext = context;
    }

    public void setDatas(ArrayList<PbNameTableItem> datas)
    {
        // A null argument empties the list.
        mDatas.clear();
        if (datas != null)
        {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public PbNameTableItem getItem(int position)
    {
        return mDatas.get(position);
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
            // The holder is kept in the view's tag so recycled rows skip building their views
            // again.
            holder = new DealListAdapter.RowViewHolder(mContext);
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else
        {
            holder = (DealListAdapter.RowViewHolder) convertView.getTag();
        }
        PbNameTableItem item = getItem(position);
        // A fresh record is made for each bind, so no values from a previously shown contract
        // carry over.
        PbStockRecord record = new PbStockRecord();
        // Futures-option contracts read from the QHQQ store, and all others from the general
        // store.
        if (PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
        {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, item.MarketID, item.ContractID, false);
        } else
        {
            PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false);
        }
        // Field ids 5, 32 and 24 fill the last three columns in the order they are passed.
        holder.setTexts(item.ContractName, item.ContractID,
                PbViewTools.getStringByFieldID(record, 5),
                PbViewTools.getStringByFieldID(record, 32),
                PbViewTools.getStringByFieldID(record, 24));
        return convertView;
    }
}
