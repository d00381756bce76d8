/*
 * Binds a JSONArray of exercise and abandon order records to list rows that show a time, an
 * exercise-or-abandon label, a contract name, a quantity, a status with an optional cancel icon,
 * and a remark. getView reads each JSONObject by numeric string keys and caches its views in a
 * ViewHolder stored in the row's tag. Tapping a row toggles checkedIndex, which getView and the
 * row listener share, then redraws the list so only that row shows its expanded menu and up arrow.
 * Tapping the cancel icon posts a Message with what 100011 and the row position in arg1 to the
 * supplied Handler, if there is one.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHQQTradeXQCDListViewAdapter extends BaseAdapter {

    public Context mContext;
    public JSONArray mDatas;
    private Handler handler;
    /**
     * -1 means no row is expanded; getView compares each position with this value to decide which
     * row shows its menu.
     */
    private int checkedIndex = -1; // 选中项

    public PbQHQQTradeXQCDListViewAdapter(Context context, JSONArray orderAry,
                                          Handler mHandler) {
        super();
        this.mContext = context;
        this.mDatas = orderAry;
        this.handler = mHandler;

    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Only the reference is swapped; the list shows the new records after notifyDataSetChanged
     * runs.
     */
    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // The array must be non-null before the list asks for rows, since its size is read
        // directly.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever records are inserted or removed.
        return position;
    }

    /**
     * 设置选中项
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Filled once for each inflated row and reused through the row tag, so getView must reset
     * every field's text, visibility and listener on each bind.
     */
    public static class ViewHolder {
        /** 时间 */
        TextView timeView;
        /** 行权/放弃类型 */
        TextView typeView;
        /** 合约代码+名称 */
        TextView optionNameView;
        /** 行权/放弃数量 */
        TextView numView;
        /** 委托状态 */
        TextView stateView;
        /** 撤单图标 */
        ImageView stateImage;
        /** 备注 */
        TextView remarkView;
        /** 展开View */
        LinearLayout menuLayout;
        /** 整个item */
        View itemLayout;
        /** 展开箭头 */
        ImageView expandImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Views are inflated only when there is no recycled row; otherwise the holder is recovered
        // from the tag set below.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.pb_trade_qhqq_xqcd_listview_item, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_xqcd_type);
                holder.optionNameView = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.tv_xqcd_state2);
                holder.expandImage = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);
                holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
                holder.remarkView = (TextView) convertView.findViewById(R.id.tv_qhqq_beizhu);
                holder.itemLayout = convertView.findViewById(R.id.qhqq_trade_kc_layout);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows past the end of the array are returned without being filled.
        if (position < getCount()) {

            JSONObject xqcdItem = (JSONObject) mDatas.get(position);

            /**设置委托时间*/
            String timeStr = xqcdItem.getAsString("159");
            holder.timeView.setText(timeStr);
            /**设置是否行权、放弃显示*/
            String kpfx = xqcdItem.getAsString("261");
            // Key 261 set to "1" means exercise unless the quantity under key 130 parses to 0, and
            // "2" means abandon. Any other value means exercise. For example, "1" with a quantity
            // of "0" shows the abandon label in pb_color2.
            boolean isXQ = false;
            if (kpfx.equalsIgnoreCase("1")) {
                float cshqz = PbSTD.StringToValue(xqcdItem
                        .getAsString("130"));
                if (cshqz == 0) {
                    isXQ = false;
                } else {
                    isXQ = true;
                }
            } else if (kpfx.equalsIgnoreCase("2")) {
                isXQ = false;
            } else {
                isXQ = true;
            }
            if (isXQ) {
                holder.typeView.setText(mContext.getResources().getString(R.string.IDS_XingQuan));
                holder.typeView.setTextColor(mContext.getResources().getColor(R.color.pb_color3));
            } else {
                holder.typeView.setText(mContext.getResources().getString(R.string.IDS_FangQi));
                holder.typeView.setTextColor(mContext.getResources().getColor(R.color.pb_color2));
            }
            /**设置合约代码、名称*/
            String hydm = xqcdItem.getAsString("63");
            String jysdm = xqcdItem.getAsString("54");
            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            // Fills hqName from the trade market and contract code. The name then falls back to
            // key 64, and then to the raw contract code.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                    jysdm, hydm, hqCode, hqName);
            String name = hqName.toString();
            if (TextUtils.isEmpty(name)) {
                name = xqcdItem.getAsString("64");
            }
            if (TextUtils.isEmpty(name)) {
                name = hydm;
            }
            ArrayList<String> nameSplites = new ArrayList<String>();
            // When the name splits into two parts, they are joined with a newline so the name
            // shows on two lines.
            boolean isSplited = PbDataTools.separateStringByGouGuorCP(name,
                    nameSplites);
            StringBuilder stringBuilder = new StringBuilder();
            if (isSplited) {
                name = stringBuilder.append(nameSplites.get(0))
                        .append("\n").append(nameSplites.get(1)).toString();
            }
            holder.optionNameView.setText(name);
            /**设置行权、放弃数量*/
            String wtsl = xqcdItem.getAsString("130");
            // The quantity is parsed as a float and truncated to an int, so "5.9" is shown as "5".
            holder.numView.setText(PbSTD.IntToString((int) PbSTD.StringToValue(wtsl)));

            /**设置委托状态*/
            String wtzt = xqcdItem.getAsString("156");

            // Both the status text and its color come from the same status value under key 156.
            String wtztText = PbViewTools.getWtztName(wtzt);
            holder.stateView.setText(wtztText);

            int wtztColor = PbViewTools.getWtztColor(wtzt);
            holder.stateView.setTextColor(wtztColor);

            /**设置撤单/全撤*/
            if (PbDataTools.isCDStatusEnabled(wtzt)) {
                holder.stateImage.setVisibility(View.VISIBLE);
            } else {
                holder.stateImage.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind so that a recycled view reports its current
            // position, not an old one.
            holder.stateImage.setOnClickListener(new BtnZhanKaiListener(
                    position, holder));

            /**设置委托单备注*/
            String beizhu = xqcdItem.getAsString("163");
            holder.remarkView.setText("备注：" + beizhu);

            /**设置整个item区域点击事件*/
            holder.itemLayout.setOnClickListener(new CCOnClickListener(position));
            // Both branches set the menu and the arrow, because a recycled view may still carry
            // the expanded state of a different row.
            if (checkedIndex == position) {
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.expandImage.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
            } else {
                holder.menuLayout.setVisibility(View.GONE);
                holder.expandImage.setImageResource(R.drawable.pb_qhqq_xq_xiala);
            }
        }
        return convertView;
    }

    class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {

            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            // The tap is ignored when no Handler was supplied; otherwise the receiver identifies
            // the row from arg1.
            if (v == holder.stateImage) {
                if (handler == null) {
                    return;
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 100011;
                    message.arg1 = position;
                    handler.sendMessage(message);
                }
            }
        }

    }


    /**
     * 列表Item 展开处理类
     */
    class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded row collapses it, and tapping any other row moves the expansion
            // there. With checkedIndex 2, tapping row 2 gives -1 and tapping row 4 gives 4.
            // notifyDataSetChanged then rebinds the visible rows.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            notifyDataSetChanged();
        }
    }

}
