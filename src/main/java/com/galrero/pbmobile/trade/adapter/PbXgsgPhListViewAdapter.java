/*
 * Shows each JSONObject in datas as a read-only row of five text fields, with "--" in place of any
 * missing field. Rows are inflated once and then recycled through the ViewHolder kept in each
 * view's tag.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgPhListViewAdapter extends BaseAdapter {
    /**
     * getCount and getView read this directly, so it must be non-null.
     */
    private JSONArray datas;
    private Context context;
    private Handler handler;

    public PbXgsgPhListViewAdapter(Context context, JSONArray datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the same layout and view ids as PbXgsgZqListViewAdapter, but fills the price,
            // ratio and open views from fields "560", "561" and "52".
            convertView = mInflater.inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_xgsg_zq_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_qh_cj_code);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
            holder.ratioText = (TextView) convertView.findViewById(R.id.tv_qh_xs);
            holder.openText = (TextView) convertView.findViewById(R.id.tv_qh_kp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element must be a JSONObject, or the cast throws ClassCastException.
        JSONObject jsonObj = (JSONObject) datas.get(position);

        String valString;
        // Only a null value is replaced, so an empty string is shown as an empty cell.
        valString = jsonObj.getAsString("513");
        if (valString == null) {
            valString = "--";
        }
        holder.nameText.setText(valString);

        valString = jsonObj.getAsString("512");
        if (valString == null) {
            valString = "--";
        }
        holder.codeText.setText(valString);

        valString = jsonObj.getAsString("560");
        if (valString == null) {
            valString = "--";
        }
        holder.priceText.setText(valString);

        valString = jsonObj.getAsString("561");
        if (valString == null) {
            valString = "--";
        }
        holder.ratioText.setText(valString);

        valString = jsonObj.getAsString("52");
        if (valString == null) {
            valString = "--";
        }
        holder.openText.setText(valString);

        return convertView;
    }

    /**
     * Holds the views found at inflation, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView priceText;
        TextView ratioText;
        TextView openText;
        PbAutoScaleTextView extraText;
        View layout;
    }
}
