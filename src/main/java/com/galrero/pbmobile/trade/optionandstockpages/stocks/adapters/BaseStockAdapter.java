/*
 * Shared base for the stock list adapters: it fixes the item holder to a Context-based
 * BaseListItemViewHolder and renders two common fields before deferring to
 * BaseOptionAndStockAdapter. getStringFromField turns a row's JSON and a column key into display
 * text. onConfigTraversed is a no-op hook that subclasses replace to do per-row work.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONObject;

/**
 * 类描述：股票各个Adapter的基类
 */
public abstract class BaseStockAdapter<V extends BaseListItemViewHolder<Context>>
    extends BaseOptionAndStockAdapter<Object, V, Context> {

    public BaseStockAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getStringFromField(JSONObject json, String key) {
        // Key 64 renders two lines: the name, then the code under key 63 in pb_color17 at the
        // pb_xxh_font26 size. Subclasses that override this method fall back here for other keys.
        if ("64".equalsIgnoreCase(key)) {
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
            // The "\r\n" puts the name and the code on separate lines, and SpannableString.valueOf
            // keeps the color and size spans on the code part.
            ssb.append(spName).append("\r\n").append(spCode);
            return SpannableString.valueOf(ssb);
        } else if ("112".equalsIgnoreCase(key)) {
            // 买入卖出
            String operation = json.getAsString(key);
            String temp;
            int resId;
            // Only the value "0" counts as a buy. Any other value, including a missing field,
            // renders as 卖出 in pb_color3.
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
        // Every other key falls through to the parent's rendering.
        return super.getStringFromField(json, key);
    }

    @Override
    protected boolean onConfigTraversed(V holder, JSONObject config,
        Object srcJson, int position) {
        // The default hook does nothing and returns false. StockEntrustAdapter overrides it to
        // toggle its cancel button.
        return false;
    }
}
