/*
 * Shows one row of the option position list. BaseListItemViewHolder fills the configured columns
 * from the option position array. On top of that, this class adds a strip with option-type and
 * cover-flag images, the due date, the days left and a margin label. The page fills the strip
 * through the setters, which only work after assignViews has found the views.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;

import net.minidev.json.JSONArray;

/**
 * 期权持仓列表的一行: 上方为权利/义务/备兑标志、到期日、剩余天数和保证金, 下方为配置的各列
 */
public class OptionPositionListItem extends BaseListItemViewHolder<Context> {

    /**
     * These five views are null until assignViews runs.
     */
    private ImageView ivOptionType;
    private ImageView ivBDBZ;
    private TextView tvDueDate;
    private TextView tvDaysLeft;
    private TextView tvGuarantee;

    public OptionPositionListItem(Context context) {
        super(context);
    }

    public void setDaysLeft(int daysLeft, String expression) {
        tvDaysLeft.setText(expression);
    }

    public void setDueDate(String dueDate) {
        tvDueDate.setText(dueDate);
    }

    /**
     * resId is a drawable resource id, passed straight to setImageResource.
     */
    public void setBDBZ(int resId) {
        ivBDBZ.setImageResource(resId);
    }

    public void setOptionType(int resId) {
        ivOptionType.setImageResource(resId);
    }

    /**
     * 保证金只在义务仓(112不为0)且非备兑(125不为1)时显示
     */
    public void setGuarantee(String guarantee, String direction, String coverFlag, int bdbz) {
        // Shown only when direction is not "0", coverFlag is not "1" and guarantee is non-empty; a
        // null direction or coverFlag never matches the literal, so it does not hide the label.
        // Example: direction "1", coverFlag "0", guarantee "1200.00" shows 保证金:1200.00, while
        // direction "0" hides it.
        boolean shown = !"0".equals(direction) && !"1".equals(coverFlag) && !TextUtils.isEmpty(guarantee);
        tvGuarantee.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The text is cleared when the label is hidden, so a reused row cannot keep the previous
        // position's margin.
        tvGuarantee.setText(shown ? "保证金:" + guarantee : "");
    }

    @Override
    protected void assignViews(View v) {
        // The base class assigns its own column views first; the strip views are looked up after
        // it.
        super.assignViews(v);
        ivOptionType = (ImageView) findViewById(R.id.iv_option_type);
        ivBDBZ = (ImageView) findViewById(R.id.iv_option_bdbz);
        tvDueDate = (TextView) findViewById(R.id.tv_option_due_date);
        tvDaysLeft = (TextView) findViewById(R.id.tv_option_days_left);
        tvGuarantee = (TextView) findViewById(R.id.tv_option_guarantee);
    }

    @Override
    protected JSONArray getConfigArray() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    protected int getViewResId() {
        // This layout must hold all five ids used in assignViews as well as the views the base
        // class looks up.
        return R.layout.pb_option_position_listitem_layout;
    }
}
