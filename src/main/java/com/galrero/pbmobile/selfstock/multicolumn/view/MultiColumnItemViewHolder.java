/*
 * Holds one grid cell. The constructor inflates the item layout, finds the name, price and change
 * labels, and adds a trend chart built in code to the chart container. resetInitStatus sets every
 * label back to a dash placeholder in black or grey and clears the chart data. setLayoutHeight
 * sizes the cell to a third of the height it is given.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder {
    public TextView contractNameLine01;// 合约简称第一行
    public TextView contractNameLine02;// 合约简称第二行
    public TextView currentPrice;// 现价
    public TextView incrementAbs;// 相对涨跌
    public TextView incrementPercentage;// 涨跌幅
    public TrendLineViewForMultiColumn trendLineView;
    private FrameLayout trendContainer;

    public MultiColumnItemViewHolder(ViewGroup itemParent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself. The
        // parent is still passed so the root receives layout params, which setLayoutHeight later
        // reads.
        super(LayoutInflater.from(itemParent.getContext()).inflate(R.layout.pb_selfstock_multicolumn_rv_item, itemParent, false));

        contractNameLine01 = findView(R.id.tv_contract_name_line1);
        contractNameLine02 = findView(R.id.tv_contract_name_line2);
        currentPrice = findView(R.id.tv_current_price);
        incrementAbs = findView(R.id.tv_increase_abs);
        incrementPercentage = findView(R.id.tv_increase_percentage);
        trendContainer = findView(R.id.time_trend_chart);

        trendLineView = new TrendLineViewForMultiColumn(itemParent.getContext(), false, false, false, false);
        trendContainer.addView(trendLineView);
    }

    /**
     * Unchecked cast to whatever type the assigned field expects. A mismatched id fails with
     * ClassCastException at the assignment.
     */
    private <T> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    public void resetInitStatus() {
        final String unit2 = "----", unit3 = "----.--";
        setTextAndColor(contractNameLine01, unit2, R.color.pb_color_black);
        setTextAndColor(contractNameLine02, unit2, R.color.pb_color1_grey);
        setTextAndColor(currentPrice, unit3, R.color.pb_color1_grey);
        setTextAndColor(incrementAbs, unit2, R.color.pb_color1_grey);
        setTextAndColor(incrementPercentage, unit2, R.color.pb_color1_grey);
        trendLineView.updateData(null, null);
    }

    private void setTextAndColor(TextView view, String text, @ColorRes int colorId) {
        Context context = itemView.getContext();
        // A null label is skipped, so a layout that lacks one of the ids leaves that label unset
        // instead of throwing.
        if (view == null) return;

        view.setText(text);
        view.setTextColor(context.getResources().getColor(colorId));
    }

    public void setLayoutHeight(int layoutHeight) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Integer division gives one third of the height. For example, 900 gives 300 per cell, so
        // three rows fill it exactly, while 1000 gives 333 and leaves 1 pixel over.
        lp.height = layoutHeight / 3;
        itemView.setLayoutParams(lp);
    }
}
