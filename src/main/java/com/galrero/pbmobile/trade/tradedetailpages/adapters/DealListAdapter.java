/*
 * Shows futures deal rows. Each JSONObject item is read by DealDataManager keys into the five
 * cells of a RowViewHolder. The direction cell takes a color resource when the item holds an
 * Integer for it. RowViewHolder is also reused by the entrust and position adapters.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import net.minidev.json.JSONObject;

/**
 * 期货成交列表: 合约, 买卖开平, 成交价, 成交量, 成交时间
 */
public class DealListAdapter extends BaseTradeAdapter<JSONObject, DealListAdapter.RowViewHolder, Context>
{
    public DealListAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected RowViewHolder getItemViewHolder(Context context)
    {
        return new RowViewHolder(context);
    }

    @Override
    protected void onGetViewFinishedConvertingView(RowViewHolder holder, @NonNull JSONObject item, int position, View view, ViewGroup parent)
    {
        holder.setTexts(item.getAsString(DealDataManager.Keys.CONTRACT_NAME),
                item.getAsString(DealDataManager.Keys.TRADE_DIRECTION),
                item.getAsString(DealDataManager.Keys.PRICE),
                item.getAsString(DealDataManager.Keys.DEAL_QUANTITY),
                item.getAsString(DealDataManager.Keys.DEAL_TIME));
        // Only an Integer value is used as a color resource ID; any other value leaves the cell's
        // current color unchanged.
        Object color = item.get(DealDataManager.Keys.TRADE_COLOR);
        if (color instanceof Integer)
        {
            holder.cells[1].setTextColor(mContext.getResources().getColor((Integer) color));
        }
    }

    /**
     * 交易明细列表的一行: 五列文字
     */
    public static class RowViewHolder extends BaseViewHolder<Context>
    {
        /**
         * Filled in assignViews during the superclass constructor. It must have no initializer,
         * because an initializer would run after that call and overwrite the array.
         */
        TextView[] cells;

        public RowViewHolder(Context context)
        {
            super(context);
        }

        @Override
        protected void assignViews(View rootView)
        {
            // The order of these ids sets which cell each setTexts argument fills; cells[1] is the
            // direction column that the adapters color.
            int[] ids = {R.id.tv_qh_item1, R.id.tv_qh_item2, R.id.tv_qh_item3, R.id.tv_qh_item4, R.id.tv_qh_item5};
            // 父类构造时调用, 字段初始化尚未执行
            cells = new TextView[ids.length];
            for (int i = 0; i < ids.length; i++)
            {
                cells[i] = (TextView) rootView.findViewById(ids[i]);
            }
        }

        @Override
        protected int getViewResId()
        {
            return R.layout.pb_qh_trade_list_item;
        }

        /**
         * A missing or null argument becomes an empty string, so a recycled row never keeps old
         * text, and arguments beyond the fifth are ignored. For example, setTexts("a", null) shows
         * a followed by four blanks.
         */
        public void setTexts(CharSequence... texts)
        {
            for (int i = 0; i < cells.length; i++)
            {
                cells[i].setText(i < texts.length && texts[i] != null ? texts[i] : "");
            }
        }
    }
}
