/*
 * Shows each JSONObject in datas as a read-only row of name, code, price, quantity and amount,
 * with "--" for a missing name, code, price or quantity. The amount is field "133" when present;
 * otherwise it is computed from fields "508" and "487". It inflates the same layout as
 * PbXgsgPhListViewAdapter but fills it from different fields.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqListViewAdapter extends BaseAdapter {
    private JSONArray datas;
    private Context context;
    private Handler handler;

    public PbXgsgZqListViewAdapter(Context context, JSONArray datas, Handler handler) {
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
        JSONObject jsonObj = (JSONObject) datas.get(position);

        String valString;
        // Both are parsed up front only for the amount fallback; the cells below still show the
        // raw strings.
        float price = PbSTD.StringToValue(jsonObj.getAsString("508"));
        float number = PbSTD.StringToValue(jsonObj.getAsString("487"));
        String amount = jsonObj.getAsString("133");
        // A missing or empty field "133" is replaced by the product to two decimals. For example,
        // "508" = 10.5 and "487" = 100 give "1050.00".
        if (amount == null || amount.isEmpty()) {
            amount = String.format("%.2f", (price * number));
        }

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

        valString = jsonObj.getAsString("508");
        if (valString == null) {
            valString = "--";
        }
        holder.priceText.setText(valString);

        // Field "487" goes into the view held as ratioText, whose id is shared with the other
        // adapter's layout.
        valString = jsonObj.getAsString("487");
        if (valString == null) {
            valString = "--";
        }
        holder.ratioText.setText(valString);

        // The amount is never "--", since either field "133" or the formatted product fills it.
        holder.openText.setText(amount);

        return convertView;
    }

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
