/*
 * One entry in the expanded area of a list row, showing a single text line built by the caller.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * 展开行中的一项附加信息, 如 "委托编号:123"
 */
public class PublicExtraInfoViewHolder extends BaseViewHolder<Context> {

    private TextView tvExtraInfo;

    public PublicExtraInfoViewHolder(Context context) {
        super(context);
    }

    /**
     * The text arrives already combined, for example 委托编号:123; this holder does no formatting of
     * its own.
     */
    public void setText(String text) {
        tvExtraInfo.setText(text);
    }

    @Override
    protected void assignViews(View rootView) {
        // Null until assignViews runs, so setText only works after it.
        tvExtraInfo = (TextView) findViewById(R.id.tv_extrainfo);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_extrainfo_item;
    }
}
