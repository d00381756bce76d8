/*
 * Drives a two-column list of self-selected stocks. onResume queues a reload that fetches the list
 * from SelfStockDataManager, shows it through the view holder's adapter, then requests trend lines
 * and quote pushes. Trend responses from onDataAllReturn are parsed by the data manager and handed
 * to the adapter by row index, while pushes refresh quick-trade status or reload the list. Work is
 * queued with post, and every adapter change is routed through runOnUiThread. A confirmed single
 * tap on a row fills the global stock array and opens the detail page for that row.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendRequestReturn;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnActivityViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.List;

import net.minidev.json.JSONObject;

public class MultiColumnSelfStockActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PbStartupDataQuery.AllHQQueryReturnInterface {
    private MultiColumnActivityViewHolder viewHolder;
    private SelfStockDataManager dataManager;

    /**
     * Latest result of getSelfStock. Written by loadSelfStock and read by showSelfStock, which
     * accepts it being null.
     */
    private List<BasicInfoBean> selfStockList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new MultiColumnActivityViewHolder(this);
        dataManager = new SelfStockDataManager();
        viewHolder.init(this);
        setContentView(viewHolder.rootView);
        viewHolder.swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until showSelfStock turns it off after the first load.
        viewHolder.swipeRefreshLayout.setRefreshing(true);
        viewHolder.setRefreshing(true);

        // The detector gets events from both the intercept and touch callbacks so it sees the
        // whole gesture. Whatever it returns in onInterceptTouchEvent becomes the intercept
        // decision.
        viewHolder.rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            final GestureDetector tapDetector = new GestureDetector(MultiColumnSelfStockActivity.this, new GestureDetector.SimpleOnGestureListener() {
                private int findPositionAt(MotionEvent event) {
                    View v = viewHolder.rvMultiColumn.findChildViewUnder(event.getX(), event.getY());
                    // A point over no child gives NO_POSITION, which the position >= 0 check below
                    // rejects.
                    return v == null ? RecyclerView.NO_POSITION : viewHolder.rvMultiColumn.getChildAdapterPosition(v);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // Any exception here, such as get on a position past the end of selfList, is
                    // printed and the tap is reported as unhandled.
                    try {
                        final int position = findPositionAt(event);
                        if (position >= 0) {
                            if (dataManager.selfList != null && dataManager.selfList.size() >= 1) {
                                // The adapter position is used directly as an index into selfList,
                                // so the adapter's rows must stay in the same order as that list.
                                final BasicInfoBean infoBean = dataManager.selfList.get(position);
                                if (infoBean != null) {
                                    // A row opens only if isStockQiQuan is false for its market or
                                    // isHQSupportGPQQ is true, and its marketId is non-zero. Every
                                    // other case falls through to return false.
                                    if (!PbDataTools.isStockQiQuan(infoBean.marketId) || PbGlobalData.getInstance().isHQSupportGPQQ()) {
                                        if (infoBean.marketId != 0) {
                                            post(() -> openStockDetail(infoBean, position));
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                private void openStockDetail(BasicInfoBean stock, int indexInSelfStock) {
                    // The global array is cleared and refilled from selfStockNametTable, so the
                    // detail page sees the current list rather than an older one. "stockindex"
                    // carries the tapped row's position.
                    PbGlobalData.getInstance().mCurrentStockArray.clear();
                    PbGlobalData.getInstance().mCurrentStockArray.addAll(dataManager.selfStockNametTable);

                    Intent intent = new Intent();
                    intent.putExtra("market", stock.marketId);
                    intent.putExtra("code", stock.contractId);
                    intent.putExtra("groupflag", stock.GroupFlag);
                    intent.putExtra("stockindex", indexInSelfStock);

                    runOnUiThread(() -> execOpenCommand(intent));
                }

                private void execOpenCommand(Intent intent) {
                    PbUICommand cmd = new PbUICommand(801001, MultiColumnSelfStockActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(cmd);
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                return tapDetector.onTouchEvent(event);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {
                tapDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume queues a full reload: the list load first, then the trend and push
        // requests.
        post(this::reload);
    }

    private void reload() {
        refreshSelfStock();
        // requestTrendAndPush is queued after refreshSelfStock has already queued loadSelfStock.
        post(this::requestTrendAndPush);
    }

    private void requestTrendAndPush() {
        dataManager.requestTrendLine();
        dataManager.requestHQPush();
    }

    private void refreshSelfStock() {
        post(this::loadSelfStock);
    }

    private void loadSelfStock() {
        selfStockList = dataManager.getSelfStock();
        runOnUiThread(this::showSelfStock);
    }

    private void showSelfStock() {
        viewHolder.setRefreshing(false);
        viewHolder.multiColumnAdapter.setBasicData(selfStockList);
        // Passes true when the list is null or empty, and that value makes the empty-state view
        // visible.
        viewHolder.hasSelfStock(selfStockList == null || selfStockList.size() < 1);
    }

    @Override
    public void onDataAllReturn(JSONObject responseDataObj, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode) {
        super.onDataAllReturn(responseDataObj, moduleID, cid, funcNO, packetSize, requestNO, errorCode);

        Runnable task;
        // Function 11 results go straight to trend parsing. For other functions, only modules
        // 90000 and 90005 are acted on.
        if (funcNO == 11) {
            task = () -> handleTrendDataAsync(responseDataObj, requestNO);
        } else {
            if (moduleID == 90000) {
                PbStartupDataQuery.getInstance().checkHQDataReturn(MultiColumnSelfStockActivity.this);
                return;
            }
            if (moduleID != 90005) {
                return;
            }
            // Unlike the function 11 path, this one also reloads the self-stock list before applying
            // trend data.
            task = () -> handleTrendData(responseDataObj, requestNO);
        }
        post(task);
    }

    private void handleTrendDataAsync(JSONObject responseData, int reqID) {
        // A null return means there is nothing to apply. Otherwise the trend goes to the adapter
        // row at trr.index.
        TrendRequestReturn trr = dataManager.onTrendDataReturn(responseData, reqID);
        if (trr == null) return;

        runOnUiThread(() -> {
            viewHolder.multiColumnAdapter.setTrendData(trr.trend, trr.index);
        });
    }

    private void handleTrendData(JSONObject responseData, int reqID) {
        refreshSelfStock();
        TrendRequestReturn trr = dataManager.onTrendDataReturn(responseData, reqID);
        if (trr == null) return;

        runOnUiThread(() -> {
            viewHolder.multiColumnAdapter.setTrendData(trr.trend, trr.index);
        });
    }

    @Override
    public void onDataPush(JSONObject responseDataObj, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode) {
        super.onDataPush(responseDataObj, moduleID, cid, funcNO, packetSize, requestNO, errorCode);

        // Functions 56005 and 56006 both refresh the quick-trade record status, and only 56005 also
        // shows the pop window. A push from module 90000 reloads the list.
        if (funcNO == 56005) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
            processPopWindow(responseDataObj, cid);
        } else if (funcNO == 56006) {
            PbQuickTradeManager.getInstance().refreshPCRecordStatus();
        } else if (moduleID == 90000) {
            refreshSelfStock();
        }
    }

    /**
     * Follows the same post-then-runOnUiThread path as the list load, but only replaces the
     * adapter data with refreshHQ's result. It does not touch the spinner or the empty view.
     */
    private void refreshQuotes() {
        post(this::fetchQuotes);
    }

    private void fetchQuotes() {
        final List<BasicInfoBean> latestQuotes = dataManager.refreshHQ();
        runOnUiThread(() -> applyBasicData(latestQuotes));
    }

    private void applyBasicData(List<BasicInfoBean> basicList) {
        viewHolder.multiColumnAdapter.setBasicData(basicList);
    }

    @Override
    public void onRefresh() {
        refreshSelfStock();
    }

    @Override
    public void onAllDataReturned() {
        refreshSelfStock();
        dataManager.requestTrendLine();
    }
}
