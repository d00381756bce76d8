/*
 * Binds each JSONObject in datas to a row with a checkbox, name, code, price, maximum quantity and
 * a buy quantity. The buy quantity is capped by per-market limits that setEd supplies. The
 * checkbox state lives in each record under the key "SGCHECK" as "1" or "0". Every change sends
 * message 100020 to the handler, with arg1 1 when any record is checked and 0 otherwise.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgListViewAdapter extends BaseAdapter {
    /**
     * Both limits start at 0, so every buy quantity shows 0 until setEd is called.
     */
    private int szseMaxQty = 0;//深市申购量
    private int otherMaxQty = 0;//其他市场申购量

    private JSONArray datas;
    private Context context;
    private Handler handler;

    public PbXgsgListViewAdapter(Context context, JSONArray datas, Handler handler) {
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

    /**
     * Only stores the limits. Call notifyDataSetChanged afterwards for the visible rows to show
     * the new caps.
     */
    public void setEd(int szseMaxQty, int otherMaxQty){
        this.szseMaxQty = szseMaxQty;
        this.otherMaxQty = otherMaxQty;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.pb_gg_xgsg_sg_listview, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_xg_check);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_xg_name);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_xg_code);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_xg_price);
            holder.maxQtyText = (TextView) convertView.findViewById(R.id.tv_xg_maxsl);
            holder.buyQtyText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_xg_sgsl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObj = (JSONObject) datas.get(position);
        // The new listener is attached before setChecked. When a recycled box changes state here,
        // it fires for this row, writes the same state back to this record and sends message
        // 100020.
        holder.checkBox.setOnCheckedChangeListener(new SgCheckChangeListener(position, holder));
        String sgCheck = jsonObj.getAsString("SGCHECK");
        // Any non-null value other than "0" shows as checked, while the listener's scan counts
        // only "1".
        if (sgCheck != null && !sgCheck.equals("0")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        String valString;
        holder.nameText.setText(jsonObj.getAsString("513"));

        valString = jsonObj.getAsString("512");
        holder.codeText.setText(valString);

        valString = jsonObj.getAsString("562") + context.getResources().getString(R.string.IDS_GP_Yuan);
        holder.priceText.setText(valString);

        valString = jsonObj.getAsString("563") + context.getResources().getString(R.string.IDS_GP_Gu);
        holder.maxQtyText.setText(valString);

        String sc = jsonObj.getAsString("54");
        // The buy quantity is the smaller of field "563" and the market's limit. With szseMaxQty
        // 3000 and "563" = 5000, an "SZSE-A" row shows 3000. Any other market string, null
        // included, uses otherMaxQty.
        int matchBuyQty = 0;
        int msgsz = PbSTD.StringToInt(jsonObj.getAsString("563"));
        //深市和其他市场申购量处理不一样
        if (sc != null && sc.equals("SZSE-A")) {//深市
            matchBuyQty = msgsz >= szseMaxQty ? szseMaxQty : msgsz;
        } else {
            matchBuyQty = msgsz >= otherMaxQty ? otherMaxQty : msgsz;
        }
        valString = String.valueOf(matchBuyQty);
        holder.buyQtyText.setText(valString);

        return convertView;
    }

    class SgCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private ViewHolder holder;
        private int position;

        public SgCheckChangeListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a change from this row's own checkbox updates its record, but the message below
            // is sent either way.
            if (buttonView == holder.checkBox) {
                ((JSONObject) datas.get(position)).put("SGCHECK", (isChecked ? "1" : "0"));
            }

            // Requires a non-null handler, which is dereferenced here.
            Message msg = handler.obtainMessage();
            msg.what = 100020;
            msg.arg1 = 0;
            // The scan stops at the first record holding "1". An empty list leaves arg1 at 0.
            for (int i = 0; i < datas.size(); i++) {
                String sgCheck = ((JSONObject) datas.get(i)).getAsString("SGCHECK");
                if (sgCheck != null && sgCheck.equals("1")) {
                    msg.arg1 = 1;
                    break;
                }
            }
            handler.sendMessage(msg);
        }
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView codeText;
        TextView priceText;
        TextView maxQtyText;
        PbAutoScaleTextView buyQtyText;
        View layout;

    }


}
