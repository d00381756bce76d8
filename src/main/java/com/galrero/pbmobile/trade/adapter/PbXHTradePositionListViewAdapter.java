/*
 * Fills a list with one row per position record held as a JSONObject in mDatas. Each row shows
 * code, name, held and available quantity, average price, a direction icon and a floating profit
 * figure. For each row the adapter looks up the contract through PbTradeData's name table. When
 * the contract is found, it loads a quote record from PbHQDataManager to get the price decimals
 * and the current price. Tapping a row toggles checkedIndex and rebinds the list, so only the
 * checked row shows its three-button menu. Taps are reported to the handler as messages whose what
 * code names the action and whose arg1 is the row position.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbColorConstants;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * getCount and getView read this directly, so it must be non-null and every element must be a
     * JSONObject, or the cast in getView throws.
     */
    public JSONArray mDatas;
    private Handler handler;
    /**
     * -1 means no row is open. getView reads this to show the menu, and CCOnClickListener changes
     * it.
     */
    private int checkedIndex = -1; //选中的持仓查询数据索引值

    public PbXHTradePositionListViewAdapter(Context context, JSONArray datas, Handler handler) {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = handler;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference, so the list does not redraw until the caller invokes
     * notifyDataSetChanged. checkedIndex is kept, so it may now point at a different record.
     */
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

    /**
     * Does not notify. CCOnClickListener calls notifyDataSetChanged right after, and other callers
     * must do the same for the menu to move.
     */
    public void setCheckedIndex(int pos) {
        checkedIndex = pos;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.pb_xh_trade_position_listview_item, null);

                holder.directionImage = (ImageView)convertView.findViewById(R.id.iv_qh_cc_fx);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_name);
                holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_qh_code);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_qh_cc);
                holder.availableText = (TextView) convertView.findViewById(R.id.tv_qh_ky);
                holder.averageText = (TextView) convertView.findViewById(R.id.tv_average);
                holder.floatProfitText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);

                //持仓查询展开的3个按钮
                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.quoteButton = (ImageView) convertView.findViewById(R.id.tv_cc_hangqing);
                holder.closeAllButton = (ImageView) convertView.findViewById(R.id.tv_cc_quanping);
                holder.reverseButton = (ImageView) convertView.findViewById(R.id.tv_cc_fanshou);

                holder.layout = convertView.findViewById(R.id.qq_trade_cc_layout);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObj = (JSONObject) mDatas.get(position);
        // Field "63" is shown as the code and is also the name fallback. Together with field "54"
        // it selects the name table entry.
        String dm = jsonObj.getAsString("63");
        String sc = jsonObj.getAsString("54");

        holder.codeText.setText(dm);

        // 字段112为0时按多仓显示
        boolean isLong = false;
        // Only a parsed value of exactly 0 sets isLong. isLong picks the duo drawables and the
        // current-minus-cost profit formula below.
        float hyzl = PbSTD.StringToValue(jsonObj.getAsString("112"));
        if (hyzl == 0.0f) {
            isLong = true;
        } else {
            isLong = false;
        }

        // Stays a blank record when no name table entry matches. Every later read of it, for the
        // price decimals and the current price, is guarded by the same nameTableItem null check.
        PbStockRecord hqStockRecord = new PbStockRecord();
        PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(sc, dm);
        if (nameTableItem != null) {
            PbHQDataManager.getInstance().getHQData_Other().getData(hqStockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        }

        // A missing or empty field "64" falls back to the code text, so the name column shows the
        // code instead.
        String name = jsonObj.getAsString("64");
        if (name == null || name.isEmpty()) {
            name = jsonObj.getAsString("63");
        }

        holder.nameText.setText(name);

        // holdModel stays 0 when the contract is unknown or its market fails isXHMarketSuppportJZ.
        // Otherwise field "742" is read if present, else field "1007". A value of 1 maps to 2, 2
        // maps to 1 and anything else to 0. If both fields are absent, the model defaults to 1,
        // giving holdModel 2. For example, "742" = "2" gives holdModel 1.
        int holdModel = 0;
        boolean marginSupport = false;
        if(nameTableItem != null) {
            marginSupport = PbGlobalData.getInstance().isXHMarketSuppportJZ(nameTableItem.MarketID);
        }
        if(marginSupport) {
            if (null != jsonObj.getAsString("742")){
                String strModel = jsonObj.getAsString("742");
                int model = 1;
                if(strModel != null){
                    model = PbSTD.StringToInt(strModel);
                }
                switch (model){
                    case 1:
                        holdModel = 2;
                        break;
                    case 2:
                        holdModel = 1;
                        break;
                    default:
                        holdModel = 0;
                        break;
                }

            } else {
                String strModel = jsonObj.getAsString("1007");
                int model = 1;
                if(strModel != null){
                    model = PbSTD.StringToInt(strModel);
                }
                switch (model){
                    case 1:
                        holdModel = 2;
                        break;
                    case 2:
                        holdModel = 1;
                        break;
                    default:
                        holdModel = 0;
                        break;
                }
            }
        }

        String chiCang = jsonObj.getAsString("135");
        // The cast truncates toward zero, so a parsed 12.7 displays as 12.
        int sl = (int) PbSTD.StringToValue(chiCang);
        holder.positionText.setText(String.valueOf(sl));
        short decimal = 0;
        if (nameTableItem != null) {
            decimal = hqStockRecord.PriceDecimal;
        }
        // The average price keeps one more decimal than the quote's PriceDecimal. With
        // PriceDecimal 2 the inner format builds "%.3f", and 3.14159 shows as 3.142. Without a
        // quote, decimal is 0 and one decimal is shown. A null or non-numeric field "136" makes
        // Float.valueOf throw; the stack trace is printed and the column is set to the empty
        // string.
        String zqjg = "";
        try {
            String ccj = jsonObj.getAsString("136");
            zqjg = String.format(String.format("%%.%df", (decimal + 1)), Float.valueOf(Float.valueOf(ccj)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.averageText.setText(zqjg);
        String kysv = jsonObj.getAsString("137");
        // Truncated to int the same way as the held quantity.
        int kysl = (int) PbSTD.StringToValue(kysv);

        holder.availableText.setText(String.valueOf(kysl));

        // holdModel 1 picks the jin drawable, 2 the zuo drawable and 0 the cang drawable, within
        // the duo or kong set chosen by isLong.
        Drawable d;
        if (isLong) {
            switch (holdModel) {
                case 1:
                    d = mContext.getResources().getDrawable(R.drawable.pb_duojin_qh);
                    break;
                case 2:
                    d = mContext.getResources().getDrawable(R.drawable.pb_duozuo_qh);
                    break;
                default:
                    d = mContext.getResources().getDrawable(R.drawable.pb_duocang_qh);
                    break;
            }
        } else {
            switch (holdModel) {
                case 1:
                    d = mContext.getResources().getDrawable(R.drawable.pb_kongjin_qh);
                    break;
                case 2:
                    d = mContext.getResources().getDrawable(R.drawable.pb_kongzuo_qh);
                    break;
                default:
                    d = mContext.getResources().getDrawable(R.drawable.pb_kongcang_qh);
                    break;
            }
        }

        holder.directionImage.setImageDrawable(d);

        // 盈亏方向
        if (nameTableItem != null) {

            // Field 244 is truncated to int and acts as the multiplier. With isLong, cost 100,
            // current 105, multiplier 10 and quantity 2 give 10 * 5 * 2 = 100, shown as "100.00"
            // in red.
            float costPrice = PbSTD.StringToValue(jsonObj.getAsString("136"));
            // Re-parses the already truncated held quantity, so it equals sl.
            int quantity = (int) PbSTD.StringToValue(String.valueOf(sl));
            int multiplier = (int) PbSTD.StringToValue(jsonObj.getAsString("244"));
            // Taken from the quote record that PbHQDataManager filled above for this contract.
            float nowPrice = PbViewTools.getPriceByFieldNo(5, hqStockRecord); // 现价

            double yk = 0;
            if (isLong) {
                yk = multiplier * (nowPrice - costPrice) * quantity;
            } else {
                yk = multiplier * (costPrice - nowPrice) * quantity;
            }
            // The colour follows the sign: red above zero, green below, and the equal colour at
            // exactly zero.
            if (yk > 0) {
                holder.floatProfitText.setTextColor(PbColorConstants.PB_COLOR1_RED);
            } else if (yk < 0) {
                holder.floatProfitText.setTextColor(PbColorConstants.PB_COLOR1_GREEN);
            } else if (yk == 0) {
                holder.floatProfitText.setTextColor(PbColorConstants.PB_COLOR1_EQUAL);
            }
            // Always two decimals, whatever PriceDecimal is.
            String ykText = String.format("%.2f", yk);
            holder.floatProfitText.setText(ykText);
        } else {
            // Without a name table entry there is no current price, so a placeholder replaces the
            // figure.
            holder.floatProfitText.setText("----");
        }

        // A new listener is attached on every bind, so the captured position matches the row this
        // view now shows after recycling.
        holder.layout.setOnClickListener(new CCOnClickListener(position));

        //持仓查询操作展开菜单
        if (checkedIndex == position) {
            // Visibility is reset on every bind, which keeps recycled views in step with
            // checkedIndex. The button listeners are attached only on the checked row, the one row
            // where the buttons are visible.
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.quoteButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.closeAllButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.reverseButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            holder.menuLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    //为持仓查询列表添加点击监听，展开行情、全平、反手菜单
    class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        /**
         * Tapping the open row closes its menu, and tapping any other row moves the menu there.
         * Either way the list is rebound and message 100000 is sent with the row position, so the
         * receiver sees closes as well as opens.
         */
        @Override
        public void onClick(View v) {
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // Rebinding is what applies the new checkedIndex to the visible rows.
            notifyDataSetChanged();

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 100000;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    //为“展开”按钮添加监听
    class BtnZhanKaiListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        /**
         * Identifies the button by comparing the clicked view with the holder's fields captured at
         * bind time. It then sends 100001 for closeAllButton, 100002 for reverseButton or 100005
         * for quoteButton, each with arg1 set to the row position.
         */
        @Override
        public void onClick(View v) {
            Message msg;
            if (v == holder.closeAllButton) {//全平
                if (handler == null) {
                    return;
                }
                msg = handler.obtainMessage();
                msg.what = 100001;
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else if (v == holder.reverseButton) {//反手
                if (handler == null) {
                    return;
                }
                msg = handler.obtainMessage();
                msg.what = 100002;
                msg.arg1 = position;
                handler.sendMessage(msg);
            } else if (v == holder.quoteButton) {//行情
                if (handler == null) {
                    return;
                }
                msg = handler.obtainMessage();
                msg.what = 100005;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    public static class ViewHolder {
        ImageView directionImage;//买卖方向
        PbAutoScaleTextView codeText;
        PbAutoScaleTextView nameText;
        TextView positionText;
        TextView availableText;
        TextView averageText;
        TextView floatProfitText;
        /**
         * Container of the three menu buttons, switched between VISIBLE and GONE on each bind.
         */
        RelativeLayout menuLayout;
        ImageView quoteButton;
        ImageView closeAllButton;
        ImageView reverseButton;
        /**
         * The row area whose click opens or closes the menu.
         */
        View layout;
    }
}
