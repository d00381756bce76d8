/*
 * Feeds a four-cell grid of fund titles on the futures position page. Each cell pairs a fixed
 * title string with a value read from the StockDataManager singleton every time getView runs.
 * While the money data's "data" list is empty, every value is "--". Positions 0 to 2 take the
 * manager's equity and margin figures, and the last cell formats the total floating profit to two
 * decimals.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;

/**
 * 期货持仓页的资金标题: 动态权益, 占用保证金, 可用资金, 浮动盈亏
 */
public class StockInfoTitleGridAdapter extends BaseAdapter
{
    /**
     * The order matches the cases in getItem: 0 is equity, 1 is used margin, 2 is free margin and
     * 3 is floating profit.
     */
    private static final int[] TITLES = {R.string.IDS_QH_DongTaiQuanYi, R.string.IDS_QH_ZhanYongBZJ,
            R.string.IDS_QH_KeYongZiJin, R.string.IDS_QH_FuDongYingKui};

    private final Context context;

    public StockInfoTitleGridAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return TITLES.length;
    }

    @Override
    public String getItem(int position)
    {
        // Values are never cached, so each getView reads the manager's current figures.
        StockDataManager manager = StockDataManager.getInstance();
        if (PbTradeDetailUtils.isListEmpty((JSONArray) manager.getMoney().get("data")))
        {
            return "--";
        }
        switch (position)
        {
            case 0:
                return manager.getCurrentEquity(2);
            case 1:
                return manager.getUsedMargin(2);
            case 2:
                return manager.getFreeMargin(2);
            default:
                // For example, a total of "123.456" shows as 123.46, and a null total shows "--".
                String total = manager.getTotalFloating();
                return total == null ? "--" : String.format("%.2f", Double.parseDouble(total));
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_stock_title_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_qh_title_name)).setText(TITLES[position]);
        ((TextView) convertView.findViewById(R.id.tv_qh_title_value)).setText(getItem(position));
        return convertView;
    }
}
