/*
 * Fills a wide row of eleven columns for each JSONArray entry: market label, code, name, option
 * type, covered flag, direction, two quantities, open price, settlement amount and premium amount.
 * Each column's width is set to a quarter of the screen when a row is inflated, and the holder tag
 * lets recycled rows skip that setup. Values are read by numeric keys and mapped to fixed labels
 * and to PbViewTools colors. Buy, call and non-negative amounts share the color for 1.0f, and
 * sell, put and negative amounts share the color for -1.0f. The array is public and swapped
 * through setDatas.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeXQZPListViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mDatas;
    private int checkedIndex = -1;
    /**
     * Read once in the constructor. Every inflated row takes its column widths from these metrics,
     * so a later change in screen width does not resize rows.
     */
    private DisplayMetrics screenMetrics;

    public PbTradeXQZPListViewAdapter(Context context, JSONArray result) {
        mContext = context;
        mDatas = result;
        screenMetrics = PbViewTools.getScreenSize(context);
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    /**
     * Swaps the array without notifying the list, so callers call notifyDataSetChanged afterwards.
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

    /**
     * Holds the eleven column views in layout order hv_xqzp_item1 to item11. It is stored as the
     * row tag, so width setup and lookups run only on inflation.
     */
    public static class ViewHolder {
        TextView typeView;
        TextView codeView;
        TextView nameView;
        TextView optionTypeView;
        TextView coveredView;
        TextView directionView;
        TextView volumeView;
        TextView amountView;
        TextView priceView;
        TextView settleAmountView;
        TextView premiumAmountView;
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
                        R.layout.pb_trade_xqzp_hv_item_data, null);
                // Each column gets a quarter of the screen width. For example, 1080 px gives 270
                // px per column and a 2970 px row, so only about four columns fit across the
                // display at once.
                int itemWidth = screenMetrics.widthPixels / 4;

                holder.typeView = (TextView) convertView.findViewById(R.id.hv_xqzp_item1);
                ViewGroup.LayoutParams typeParams = holder.typeView.getLayoutParams();
                typeParams.width = itemWidth;
                holder.typeView.setLayoutParams(typeParams);

                holder.codeView = (TextView) convertView.findViewById(R.id.hv_xqzp_item2);
                ViewGroup.LayoutParams codeParams = holder.codeView.getLayoutParams();
                codeParams.width = itemWidth;
                holder.codeView.setLayoutParams(codeParams);

                holder.nameView = (TextView) convertView.findViewById(R.id.hv_xqzp_item3);
                ViewGroup.LayoutParams nameParams = holder.nameView.getLayoutParams();
                nameParams.width = itemWidth;
                holder.nameView.setLayoutParams(nameParams);

                holder.optionTypeView = (TextView) convertView.findViewById(R.id.hv_xqzp_item4);
                ViewGroup.LayoutParams optionTypeParams = holder.optionTypeView.getLayoutParams();
                optionTypeParams.width = itemWidth;
                holder.optionTypeView.setLayoutParams(optionTypeParams);

                holder.coveredView = (TextView) convertView.findViewById(R.id.hv_xqzp_item5);
                ViewGroup.LayoutParams coveredParams = holder.coveredView.getLayoutParams();
                coveredParams.width = itemWidth;
                holder.coveredView.setLayoutParams(coveredParams);

                holder.directionView = (TextView) convertView.findViewById(R.id.hv_xqzp_item6);
                ViewGroup.LayoutParams directionParams = holder.directionView.getLayoutParams();
                directionParams.width = itemWidth;
                holder.directionView.setLayoutParams(directionParams);

                holder.volumeView = (TextView) convertView.findViewById(R.id.hv_xqzp_item7);
                ViewGroup.LayoutParams volumeParams = holder.volumeView.getLayoutParams();
                volumeParams.width = itemWidth;
                holder.volumeView.setLayoutParams(volumeParams);

                holder.amountView = (TextView) convertView.findViewById(R.id.hv_xqzp_item8);
                ViewGroup.LayoutParams amountParams = holder.amountView.getLayoutParams();
                amountParams.width = itemWidth;
                holder.amountView.setLayoutParams(amountParams);

                holder.priceView = (TextView) convertView.findViewById(R.id.hv_xqzp_item9);
                ViewGroup.LayoutParams priceParams = holder.priceView.getLayoutParams();
                priceParams.width = itemWidth;
                holder.priceView.setLayoutParams(priceParams);

                holder.settleAmountView = (TextView) convertView.findViewById(R.id.hv_xqzp_item10);
                ViewGroup.LayoutParams settleAmountParams = holder.settleAmountView.getLayoutParams();
                settleAmountParams.width = itemWidth;
                holder.settleAmountView.setLayoutParams(settleAmountParams);

                holder.premiumAmountView = (TextView) convertView.findViewById(R.id.hv_xqzp_item11);
                ViewGroup.LayoutParams premiumAmountParams = holder.premiumAmountView.getLayoutParams();
                premiumAmountParams.width = itemWidth;
                holder.premiumAmountView.setLayoutParams(premiumAmountParams);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the array size gets the row back unchanged.
        if (position < getCount()) {
            JSONObject item = (JSONObject) mDatas.get(position);

            //1) 设置品种
            String tradeMarket = item.getAsString("54");

            // The market is matched case-insensitively against the two listed strings. Any other
            // market writes an empty cell, so a recycled row drops its old label.
            if (tradeMarket.equalsIgnoreCase("SHQQ-A")) {

                holder.typeView.setText("上海股票期权");
            } else if (tradeMarket.equalsIgnoreCase("SZQQ-A")) {
                holder.typeView.setText("深圳股票期权");
            } else {
                holder.typeView.setText("");
            }

            //2) 设置合约代码
            String code = item.getAsString("63");
            holder.codeView.setText(code);

            //3) 设置合约名称
            String name = item.getAsString("64");
            // A missing name becomes empty, so the splitter below always gets a string.
            if (name == null || name.isEmpty()) {
                name = "";
            }

            StringBuilder tempName = new StringBuilder();
            ArrayList<String> arrNames = new ArrayList<>();
            // When the splitter returns true, its first two parts are shown on two lines.
            if (PbDataTools.separateStringByGouGuorCP(name, arrNames)) {
                tempName.append(arrNames.get(0)).append("\n").append(arrNames.get(1));
                name = tempName.toString();
            }
            holder.nameView.setText(name);

            //4) 设置合约类型
            String optionType = item.getAsString("131");
            // Key "131" is compared case-insensitively. "C" gives the call label in the 1.0f
            // color, and "P" gives the put label in the -1.0f color.
            if (optionType.equalsIgnoreCase("C")) {
                holder.optionTypeView.setText("认购");
                holder.optionTypeView.setTextColor(PbViewTools.getColor(1.0f));
            } else if (optionType.equalsIgnoreCase("P")) {
                holder.optionTypeView.setText("认沽");
                holder.optionTypeView.setTextColor(PbViewTools.getColor(-1.0f));
            } else {
                holder.optionTypeView.setText("");
            }

            //5) 设置备兑类型
            String covered = item.getAsString("125");
            String coveredType = "";
            // Only the first character counts: "1" shows the covered label and "0" the non-covered
            // label. An empty, null or other value leaves the cell empty.
            if (covered != null && !covered.isEmpty())
            {
                char coveredSign = covered.charAt(0);
                if (coveredSign == '1') {
                    coveredType = "备兑";
                } else if (coveredSign == '0') {
                    coveredType = "非备兑";
                } else {
                    coveredType = "";
                }
            }
            holder.coveredView.setText(coveredType);

            //6) 设置持仓方向
            String directionText = "";
            String direction = item.getAsString("112");
            if (direction != null && !direction.isEmpty())
            {
                // The first character picks the side: "0" gives the buy label in the 1.0f color
                // and "1" the sell label in the -1.0f color. Other values show empty text.
                char cDirection = direction.charAt(0);
                if (cDirection == '0') {
                    directionText = "买入";
                    holder.directionView.setTextColor(PbViewTools.getColor(1.0f));
                } else if (cDirection == '1') {
                    directionText = "卖出";
                    holder.directionView.setTextColor(PbViewTools.getColor(-1.0f));
                }
            }
            holder.directionView.setText(directionText);

            //7) 持仓数量
            String volume = item.getAsString("121");
            // Holding quantity, available quantity and open price are shown as the raw strings
            // from keys "121", "269" and "230", unformatted.
            holder.volumeView.setText(volume);

            //8) 可用数量
            String amount = item.getAsString("269");
            holder.amountView.setText(amount);

            //9) 开仓均价
            String price = item.getAsString("230");
            holder.priceView.setText(price);

            //10) 保证金
            String settleAmountStr = item.getAsString("271");
            // The sign picks the wording. Zero or more shows the receivable text. A negative value
            // shows the payable text with its absolute value, so -12.5 becomes the payable text
            // and 12.50 in the -1.0f color.
            float settleAmount = PbSTD.StringToValue(settleAmountStr);
            //如果为负数，显示为"应付"，正数则显示为"应收"
            String settleAmountTitle;
            if (settleAmount >= 0) {
                settleAmountTitle = String.format("应收%.2f", settleAmount);
                holder.settleAmountView.setTextColor(PbViewTools.getColor(1.0f));
            } else {
                settleAmountTitle = String.format("应付%.2f", Math.abs(settleAmount));
                holder.settleAmountView.setTextColor(PbViewTools.getColor(-1.0f));
            }
            // The settlement text passes through PbSTD.subZeroAndDot before display. The premium
            // text below is shown exactly as formatted, with two decimals.
            holder.settleAmountView.setText(PbSTD.subZeroAndDot(settleAmountTitle));
            //11) 权利金
            String premiumAmountStr = item.getAsString("272");
            float premiumAmount = PbSTD.StringToValue(premiumAmountStr);
            //如果为负数，显示为"应付"，正数则显示为"应收"
            String premiumAmountTitle;
            // Same sign rule as the settlement amount, so a premium of 0 shows the receivable text
            // with 0.00.
            if (premiumAmount >= 0) {
                premiumAmountTitle = String.format("应收%.2f", premiumAmount);
                holder.premiumAmountView.setTextColor(PbViewTools.getColor(1.0f));
            } else {
                premiumAmountTitle = String.format("应付%.2f", Math.abs(premiumAmount));
                holder.premiumAmountView.setTextColor(PbViewTools.getColor(-1.0f));
            }
            holder.premiumAmountView.setText(premiumAmountTitle);
        }

        return convertView;
    }
}
