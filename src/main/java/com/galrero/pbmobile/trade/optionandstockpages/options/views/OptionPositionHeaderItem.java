/*
 * One cell of the position-page header grid, showing a name above or beside a value; both the
 * option and the stock header adapters create it.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

/**
 * 持仓页头部资金信息的一格: 名称和内容
 */
public class OptionPositionHeaderItem extends BaseViewHolder<Context> {

    /**
     * Both views stay null until assignViews has run, so setTag and setContent may only be called
     * after that.
     */
    private TextView tvName;
    private TextView tvContent;

    public OptionPositionHeaderItem(Context context) {
        super(context);
    }

    public void setTag(String name) {
        tvName.setText(name);
    }

    /**
     * Takes a CharSequence, so spanned text is accepted as well as a plain String.
     */
    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    @Override
    protected void assignViews(View rootView) {
        tvName = (TextView) findViewById(R.id.tv_position_header_name);
        // Both ids must exist in pb_option_stock_position_header_item, or findViewById returns
        // null and the setters fail.
        tvContent = (TextView) findViewById(R.id.tv_position_header_content);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_position_header_item;
    }
}
