/*
 * Adapts a list of executed stock trades and takes its column layout from the dealings section of
 * StockConfig. getStringFromField renders each row field by field: the price is rounded to its
 * market's precision, an absent volume becomes empty, the name and code are stacked on two lines,
 * and the side is shown as a colored buy or sell label. Every row can expand into an extra-info
 * grid filled by StockDealingsExtraInfoAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Extends BaseOptionAndStockAdapter directly rather than BaseStockAdapter, so it carries its own
 * copies of the 64 and 112 branches. A change to either rendering has to be made in both classes.
 */
public class StockDealingsAdapter
    extends BaseOptionAndStockAdapter<Object, StockDealingsListItem, Context> {

    public StockDealingsAdapter(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getDealingsJson();
    }

    @Override
    protected CharSequence getStringFromField(JSONObject json, String key) {
        if ("114".equalsIgnoreCase(key)) {
            // 处理成交价格的精度
            StringBuffer hqCode = new StringBuffer();
            StringBuffer name = new StringBuffer();
            // This call fills the code and name buffers and returns the market id. Together they
            // decide the reserved decimal count, so the price shows the precision of the
            // contract's market.
            int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(json, hqCode, name);
            // Example: if the market's reserved decimal is 2, the field 114 value is formatted
            // with two digits after the point.
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
            String showPrice = PbTradeDetailUtils.formatWithDigits(json.getAsString("114"), decimal);
            return showPrice;
        } else if ("113".equalsIgnoreCase(key)) {
            // 成交数量
            String dealVolume = json.getAsString(key);
            // A missing volume gives an empty cell instead of null text.
            return null == dealVolume ? "" : dealVolume;
        } else if ("64".equalsIgnoreCase(key)) {
            // 合约，名称
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String name = json.getAsString(key);
            SpannableString spName = new SpannableString(name);

            String code = json.getAsString("63");
            SpannableString spCode = new SpannableString(code);
            spCode.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.pb_color17)), 0,
                spCode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spCode.setSpan(new AbsoluteSizeSpan(c.getResources().getDimensionPixelSize(R.dimen.pb_xxh_font26)),
                0, spCode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The name goes on the first line and the field 63 code on the second, smaller and in
            // pb_color17.
            ssb.append(spName).append("\r\n").append(spCode);
            return SpannableString.valueOf(ssb);
        } else if ("112".equalsIgnoreCase(key)) {
            // 买入卖出
            String operation = json.getAsString(key);
            String temp;
            int resId;
            // Only "0" is a buy (pb_color2). Anything else, a missing value included, is a sell
            // (pb_color3).
            if ("0".equalsIgnoreCase(operation)) {
                temp = "买入";
                resId = R.color.pb_color2;
            } else {
                temp = "卖出";
                resId = R.color.pb_color3;
            }

            SpannableString spannableString = new SpannableString(temp);
            ForegroundColorSpan colorSpan
                = new ForegroundColorSpan(c.getResources().getColor(resId));
            spannableString.setSpan(colorSpan, 0,
                spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // Keys with no branch here use the parent's rendering.
        return super.getStringFromField(json, key);
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockDealingsListItem item,
        @NonNull JSONObject json) {
        // Each call builds a new extra-info adapter, bound to this item's extras grid and row
        // JSON.
        return new StockDealingsExtraInfoAdapter(c, item.getGvExtras(), json);
    }

    @Override
    protected StockDealingsListItem getItemViewHolder(Context context) {
        return new StockDealingsListItem(context);
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        // Every row can expand, whatever its position.
        return true;
    }

    @Override
    protected boolean onConfigTraversed(StockDealingsListItem holder, JSONObject config,
        Object srcJson, int position) {
        // There is no per-row work after the config pass, and the method always returns false.
        return false;
    }
}
