/*
 * Rebuilds the position list in the StockDataManager singleton from one data object and recomputes
 * the totals. It then sends STOCK_INFO_UPDATED to the handler, if one was given.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

/**
 * 持仓变化: 重建持仓列表并算出合计, 完成后通知页面重载列表
 */
public class StockInfoUpdateRunnable implements Runnable
{
    private final TradeDetailHandler handler;
    private final JSONObject data;

    public StockInfoUpdateRunnable(TradeDetailHandler handler, JSONObject data)
    {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run()
    {
        // Unlike the push path, initStockList runs before updateStockList, and the totals come
        // last so they see the rebuilt list.
        StockDataManager.getInstance().initStockList();
        StockDataManager.getInstance().updateStockList(data);
        StockDataManager.getInstance().calculateSumGainLosses();
        if (handler != null)
        {
            handler.sendEmptyMessage(PbTradeDetailUtils.STOCK_INFO_UPDATED);
        }
    }
}
