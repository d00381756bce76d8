/*
 * Shows one row per JSONArray entry with a time, an option name, a quantity and a status. The
 * status text and color come from PbViewTools, and a second status view is shown or hidden by the
 * same status value. The display name comes from the trade-to-quote conversion in PbTradeData,
 * with fallbacks, and is split onto two lines when PbDataTools accepts it. The array is public and
 * swapped through setDatas, so callers decide when the list refreshes.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQCDListViewAdapter extends BaseAdapter {
    /**
     * Replaced by setDatas. Neither the constructor nor setDatas calls notifyDataSetChanged, so
     * callers must call it after swapping arrays.
     */
    public JSONArray mDatas;
    public Context mContext;
    /**
     * Starts at -1 until set. This class only stores and returns it, and getView never reads it.
     */
    private int checkedIndex = -1;

    public PbTradeXQCDListViewAdapter(Context context, JSONArray result) {
        mContext = context;
        mDatas = result;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    public void setDatas(JSONArray datas) {
        mDatas = datas;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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

    public static class ViewHolder {
        TextView timeView;
        TextView optionNameView;
        TextView numView;
        TextView state1View;
        TextView state2View;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.pb_trade_xqcd_listview_item, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
                holder.optionNameView = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
                holder.state1View = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
                holder.state2View = (TextView) convertView.findViewById(R.id.tv_xqcd_state2);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < getCount()) {
            JSONObject item = (JSONObject) mDatas.get(position);

            //1) 设置时间
            String time = item.getAsString("159");
            holder.timeView.setText(time);


            //2) 设置期权简称
            String optionName = item.getAsString("63");  //code
            String tradeMarket = item.getAsString("54");
            StringBuffer outHqCode = new StringBuffer();
            StringBuffer outHqName = new StringBuffer();
            // The converter writes into both buffers, but only the name buffer is read here. The
            // code from key "63" stays as the last fallback text.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, optionName, outHqCode, outHqName);

            //判断名称
            String name = outHqName.toString();

            // Name priority: the converted quote name, then the name under key "64", then the raw
            // code. For example, with no converted name and an empty "64", the cell shows the code
            // itself.
            if (TextUtils.isEmpty(name)) {
                name = item.getAsString("64"); //交易市场没有获取到简称，使用传的简称
            }

            if (!TextUtils.isEmpty(name)) {
                optionName = name;
            }

            ArrayList<String> arrSpName = new ArrayList<String>();
            // When the splitter returns true, the first two parts it filled are stacked on two
            // lines.
            if (PbDataTools.separateStringByGouGuorCP(optionName, arrSpName)) {
                optionName = new StringBuilder().append(arrSpName.get(0)).append("\n").append(arrSpName.get(1)).toString();
            }

            holder.optionNameView.setText(optionName);


            //3) 设置数量
            String title = item.getAsString("130"); //数量
            // Parsed as float and truncated to int before formatting, so any fraction is dropped:
            // a parsed 10.0 shows as 10.
            float num = PbSTD.StringToValue(title);

            String state = PbSTD.IntToString((int) num);

            holder.numView.setText(state);

            //4) 设置状态 1
            title = item.getAsString("156");

            // The one value under key "156" drives the status text, its color and the second
            // view's visibility, so all three stay consistent within a row.
            String statusName = PbViewTools.getWtztName(title);

            holder.state1View.setText(statusName);
            int textColor = PbViewTools.getWtztColor(title);

            holder.state1View.setTextColor(textColor);
            //5) 设置状态2
            if (PbDataTools.isCDStatusEnabled(title)) {
                holder.state2View.setVisibility(View.VISIBLE);
            } else {
                holder.state2View.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

}
