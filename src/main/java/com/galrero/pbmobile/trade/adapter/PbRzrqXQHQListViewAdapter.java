/*
 * Shows one row per JSONArray entry with a name, a code, a quote price and an amount. For each
 * row, the entry's keys "54" and "512" go through PbTradeData to get a quote market and code. That
 * pair then selects a quote record and a name-table entry from PbHQDataManager. The array is held
 * by reference and shared with the caller, and updateData redraws the list after the caller
 * changes it.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbRzrqXQHQListViewAdapter extends BaseAdapter {
    /**
     * Stored by reference from the constructor, so a caller changes this same array and then calls
     * updateData. getCount and getItem index it directly, so it must be set.
     */
    private JSONArray datas;
    public Context mContext;
    /**
     * Starts at -1 until a caller sets it. This class only stores and returns it, and getView
     * never reads it, so changing it alone alters no row.
     */
    private int checkedIndex = -1;

    public PbRzrqXQHQListViewAdapter(Context context, JSONArray datas) {
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void updateData() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when the list offers no recycled row. The holder is kept as the tag,
            // so a reused row skips the findViewById lookups.
            convertView = View.inflate(mContext, R.layout.pb_zq_rzrq_xqhq_listview_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_zq_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_zq_code);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_zxj);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_yh_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject json = (JSONObject)datas.get(position);
        String marketId = json.getAsString("54");
        String contractId = json.getAsString("512");
        
        // Both buffers start empty and go to the converter. Afterwards they are read as the quote
        // code and name, and the returned int is used as the quote market id.
        StringBuffer szContractID = new StringBuffer();
    	StringBuffer szName = new StringBuffer();
    	int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketId,
                contractId, szContractID, szName);
    	
        PbCodeInfo codeInfo = new PbCodeInfo((short)hqMarketId,szContractID.toString());
        
        PbStockRecord stockRecord = new PbStockRecord();
        // The record is filled from one of two quote stores, chosen by whether
        // PbDataTools.isStockQiQuan accepts the converted market id.
        if(PbDataTools.isStockQiQuan(codeInfo.MarketID))
        {
        	PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID,false);
        }
        else
        {
        	PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, codeInfo.MarketID, codeInfo.ContractID,false);
        }
        
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
        // With no name table for the market, name and code take the converted trade values, which
        // are then empty, so a reused row keeps none of its old text.
        if(nameTable != null)
        {
        	PbNameTableItem nameItem = new PbNameTableItem();
        	nameTable.getItemData(nameItem, codeInfo.MarketID, codeInfo.ContractID);
        	holder.nameView.setText(nameItem.ContractName);
        	holder.codeView.setText(nameItem.ContractID);
        }
        else
        {
        	holder.nameView.setText(szName.toString());
        	holder.codeView.setText(szContractID.toString());
        }

        // Text and color both come from field id 5 of the same record, so they always change
        // together. The amount cell shows the raw string under key "602", unformatted.
        holder.priceView.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
        holder.priceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
        holder.amountView.setText(json.getAsString("602"));

        return convertView;
    }

    class ViewHolder {
        View itemView;
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView amountView;
    }
}
