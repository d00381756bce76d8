/*
 * Fills a five-column row for each JSONObject in a list, in one of two modes fixed by the compact
 * flag. Compact mode shows code, name and two counts and hides the fifth column. Full mode shows
 * time, code, a change-type label, a changed count and a method name. Counts are parsed and cut to
 * whole numbers, and a missing type name is derived from a change-type code.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * 持仓变动
 */
public class PbTradeBDListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> items;
    /**
     * Fixed at construction and chooses which column set every row shows. In compact mode the
     * fifth view is hidden.
     */
    private boolean compact;


    public PbTradeBDListViewAdapter(Context context, ArrayList<JSONObject> items, boolean compact) {
        this.context = context;
        this.items = items;
        this.compact = compact;
    }


    public static class ViewHolder {
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        TextView fourthText;
        TextView fifthText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_lv_bdsd_item_data, null);
                holder.firstText = (TextView) convertView.findViewById(R.id.tv_bd_item1);
                holder.secondText = (TextView) convertView.findViewById(R.id.tv_bd_item2);
                holder.thirdText = (TextView) convertView.findViewById(R.id.tv_bd_item3);
                holder.fourthText = (TextView) convertView.findViewById(R.id.tv_bd_item4);
                holder.fifthText = (TextView) convertView.findViewById(R.id.tv_bd_item5);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置对象
        if (position < getCount()) {
            JSONObject time = items.get(position);
            String code = time.getAsString("63");
            if (compact) {
                holder.fifthText.setVisibility(View.GONE);
                String codeName = time.getAsString("64");
                String buyCount = time.getAsString("267");
                String sellCount = time.getAsString("268");
                holder.firstText.setText(code);
                holder.secondText.setText(codeName);
                // Counts are parsed to double and cast to int, which drops the fraction toward
                // zero, so a parsed 12.7 shows as 12.
                holder.thirdText.setText(String.valueOf((int) PbSTD.StringToDouble(buyCount)));
                holder.fourthText.setText(String.valueOf((int) PbSTD.StringToDouble(sellCount)));
            } else {
                String changeTime = time.getAsString("159");
                String changeType = time.getAsString("261");
                String typeName = time.getAsString("264");
                String countChange = time.getAsString("130");
                String methodName = time.getAsString("157");
                holder.firstText.setText(changeTime);
                holder.secondText.setText(code);
                // A non-empty name under key "264" is shown as is. Only when it is missing does
                // key "261" pick a label: "3" gives the lock text, "4" the unlock text, and
                // anything else an empty cell.
                if ((typeName == null) || typeName.isEmpty()) {
                    if (changeType.equals(String.format("%c", '3'))) {
                        typeName = "锁定";
                    } else if (changeType.equals(String.format("%c", '4'))) {
                        typeName = "解锁";
                    } else {
                        typeName = "";
                    }
                }
                holder.thirdText.setText(typeName);
                holder.fourthText.setText(String.valueOf((int) PbSTD.StringToDouble(countChange)));
                holder.fifthText.setText(methodName);
                // Visibility is set in both branches, so the fifth column never depends on how the
                // view was used before.
                holder.fifthText.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
