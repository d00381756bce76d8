/*
 * Shows StockDataManager's stock list above a title grid and keeps it current through a
 * latest-market-info subscription. initData wires both adapters and registers the fragment as
 * StockDataManager's push-processed listener. onResume, showing the page, and a STOCK_INFO_UPDATED
 * message each subscribe the listed contracts again. When a push has been processed,
 * onDataPushProcessed hands a ProportionallyUpdateListViewRunnable to mBaseHandler for the list
 * view. Tapping a row makes that contract the current option and switches the activity to order
 * page 0.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;
import android.support.annotation.WorkerThread;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockInfoTitleGridAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.StockListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables.ProportionallyUpdateListViewRunnable;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnDataPushProcessedListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.StockViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.List;

import net.minidev.json.JSONObject;

public class PbQHTradeStockFragment extends
        PbTradeDetailBaseFragment<StockViewHolder> implements
        AdapterView.OnItemClickListener, OnDataPushProcessedListener {
    /**
     * The id from the most recent subscribeLatestMarketInfo call; each new subscription overwrites
     * it.
     */
    private int subscriptionId;

    private StockInfoTitleGridAdapter titleGridAdapter;
    private List<PbFutureOption> stockList;
    private StockListAdapter stockListAdapter;

    @Override
    public void initData()
    {
        super.initData();
        // The cast holds because this fragment never replaces the TradeDetailHandler created in
        // the base onCreate.
        StockDataManager.getInstance().setHandler(
                (TradeDetailHandler) mBaseHandler);
        titleGridAdapter = new StockInfoTitleGridAdapter(getActivity());
        viewHolder.setGridAdapter(titleGridAdapter);
        // Row clicks and subscribeMarketInfo read this field, which is assigned only here.
        stockList = StockDataManager.getInstance().getAllStockList();
        stockListAdapter = new StockListAdapter(getActivity(), stockList);
        viewHolder.setListAdapter(stockListAdapter);
        viewHolder.getListView().setOnItemClickListener(this);
        StockDataManager.getInstance()
                .setOnDataPushProcessedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Requires the host activity to be a PbTradeDetailActivity, or the cast throws
        // ClassCastException.
        PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();

        if (PbTradeDetailUtils.isListEmpty(stockList))
        {
            return;
        }

        // The tapped row's entry supplies the market and code for a new PbCodeInfo. That becomes
        // the global current option before order page 0 is selected.
        PbFutureOption stockInfo = stockList.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = stockInfo.getHqMarket();
        codeInfo.ContractID = stockInfo.getHqCode();
        PbGlobalData.getInstance().setCurrentOption(codeInfo);
        activity.setOrderPageChecked(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        subscribeMarketInfo();
    }

    private void subscribeMarketInfo()
    {
        // With no list there is nothing to subscribe, and subscriptionId keeps its previous value.
        if (stockList == null)
        {
            return;
        }
        subscriptionId = StockDataManager.getInstance()
                .subscribeLatestMarketInfo(stockList, mOwner,
                        mReceiver);
    }


    @Override
    public void onOtherMsgReceived(Message msg, final JSONObject result, final int CmdID, final int sessionId, final int errorID, final int AckID, final int offset, final int totalcount)
    {
        switch (msg.what)
        {
            // Only redraws the title grid.
            case PbTradeDetailUtils.PUSHED_DATA_PROCESSED_FIN:
                titleGridAdapter.notifyDataSetChanged();
                break;
            // Reloads the list into the adapter, redraws the titles and subscribes again.
            case PbTradeDetailUtils.STOCK_INFO_UPDATED:
                List<PbFutureOption> resultData = StockDataManager
                        .getInstance().getAllStockList();
                stockListAdapter.setResultData(resultData);
                titleGridAdapter.notifyDataSetChanged();
                subscribeMarketInfo();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Subscribes again each time the page is shown; hiding the page does not unsubscribe
            // here.
            subscribeMarketInfo();
        }
    }

    @Override
    protected StockViewHolder getViewHolder()
    {
        return new StockViewHolder(getActivity());
    }

    public void selfUpdate()
    {
        // Does nothing while mTrade is null. Otherwise it calls WTSynFlash with the current trade
        // cid, 0 and an empty string.
        if (mTrade != null)
        {
            mTrade.WTSynFlash(PbJYDataManager.getInstance()
                    .getCurrentTradeData().cid, 0, "");
        }
    }

    @WorkerThread
    @Override
    public void onDataPushProcessed(int subscriptionId)
    {
        // The annotation marks this as a worker-thread callback. Android views must be touched
        // only on their UI thread, so the list update is wrapped in a runnable and posted.
        updateListProportionally(subscriptionId);
    }

    private void updateListProportionally(int subscriptionId)
    {
        Runnable runnable = new ProportionallyUpdateListViewRunnable(
                viewHolder.getListView(), stockListAdapter,
                subscriptionId);
        // The update is dropped when mBaseHandler is null, which is the case after onDestroy.
        runOnUiThread(runnable);
    }

    @Override
    protected int getOwner()
    {
        // The owner, page and receiver ids all share this one value.
        return 902305;
    }

    @Override
    protected int getPagerId()
    {
        return 902305;
    }

    @Override
    protected int getReceiver()
    {
        return 902305;
    }

}
