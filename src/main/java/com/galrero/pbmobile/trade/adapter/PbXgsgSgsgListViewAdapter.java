/*
 * Shows each JSONObject in datas as a read-only row with a name, a code and two quantity texts
 * taken straight from its fields. The ViewHolder stored in each row's tag lets recycled rows skip
 * the view lookups.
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

public class PbXgsgSgsgListViewAdapter extends BaseAdapter {
    /**
     * getCount and getView read this directly, so it must be non-null and hold only JSONObjects.
     */
    private JSONArray datas;
    private Context context;
    private Handler handler;

    public PbXgsgSgsgListViewAdapter(Context context, JSONArray datas, Handler handler) {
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
            convertView = mInflater.inflate(R.layout.pb_gg_xgsg_sgsg_listview_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_xg_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_xg_code);
            holder.buyQtyText = (TextView) convertView.findViewById(R.id.tv_xg_sgsl);
            holder.maxQtyText = (TextView) convertView.findViewById(R.id.tv_xg_maxsl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are set as they are, with no "--" substitution. A missing field passes null to
        // setText, which a TextView shows as empty text.
        JSONObject jsonObj = (JSONObject) datas.get(position);

        holder.nameText.setText(jsonObj.getAsString("513"));

        holder.codeText.setText(jsonObj.getAsString("512"));

        // Field "563" fills the buy-quantity view, and the next line puts field "562" in the
        // max-quantity view.
        holder.buyQtyText.setText(jsonObj.getAsString("563"));

        holder.maxQtyText.setText(jsonObj.getAsString("562"));

        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView buyQtyText;
        TextView maxQtyText;
        TextView extraText;
        PbAutoScaleTextView extraButtonText;
        View layout;
    }
}
