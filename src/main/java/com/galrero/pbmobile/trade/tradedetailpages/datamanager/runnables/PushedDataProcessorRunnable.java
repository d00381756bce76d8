/*
 * Applies one pushed data object to the StockDataManager singleton's position list and recomputes
 * the totals. It then sends PUSHED_DATA_PROCESSED_FIN to the handler, if one was given.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;

import net.minidev.json.JSONObject;

/**
 * 行情推送: 按最新价重算持仓的浮动盈亏和合计, 完成后通知页面刷新标题
 */
public class PushedDataProcessorRunnable implements Runnable
{
    private final TradeDetailHandler handler;
    private final JSONObject data;

    public PushedDataProcessorRunnable(TradeDetailHandler handler, JSONObject data)
    {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run()
    {
        StockDataManager.getInstance().updateStockList(data);
        // Totals are computed after the update, so they reflect this push.
        StockDataManager.getInstance().calculateSumGainLosses();
        if (handler != null)
        {
            handler.sendEmptyMessage(PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN);
        }
    }
}
