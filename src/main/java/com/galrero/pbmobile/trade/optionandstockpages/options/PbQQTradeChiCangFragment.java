/*
 * Shows the options positions page (持仓): a header with money and floating gain, and a list of
 * positions. When the fragment becomes visible it registers its handler, asks OptionDataManager
 * for money and positions, and requests position quote data on workerThread. A money reply fills
 * the header. A position reply reloads positionData and then computes the floating gain, both on
 * the single-thread executor, and only after that requests quotes. Push type 90000 redoes the
 * reload and gain without a quote request. Tapping a row makes that contract the current option
 * and calls setOrderPageChecked(0) on the hosting activity.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权交易 - 持仓
 */

public class PbQQTradeChiCangFragment extends PbTradeBaseFragment<OptionPositionViewHolder> implements AdapterView.OnItemClickListener {
    /**
     * Single thread, so tasks queued by reloadPositions and then refreshPositions run in that
     * order, and the gain sees the freshly loaded positionData.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private OptionPostionHeaderAdapter headerAdapter;
    private OptionPositionAdapter positionAdapter;
    /**
     * Written by fetchPositionData and read by computeFloatingGain, both on the executor thread.
     */
    private JSONArray positionData;
    private int positionHQRequestId;

    @Override
    protected int getOwner() {
        return 902206;
    }

    @Override
    protected int getReceiver() {
        return 902206;
    }

    @Override
    protected int getPagerId() {
        return 902206;
    }

    @Override
    protected OptionPositionViewHolder getViewHolder() {
        return new OptionPositionViewHolder<>(getContext());
    }

    @Override
    public void initData() {
        super.initData();

        // OptionDataManager is a shared singleton. Its requestMoney and requestPosition fields are
        // what onDataAllReturn compares reply numbers against.
        OptionDataManager.getInstance().setHandler(mBaseHandler).setOwnerAndReceiver(mOwner, mReceiver);

        headerAdapter = new OptionPostionHeaderAdapter(getActivity(), viewHolder.getHeaderGridView());

        // setAdapter is called with both adapters. The header adapter is built on the view
        // holder's header grid view.
        viewHolder.setAdapter(headerAdapter);

        positionAdapter = new OptionPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
    }


    @Override
    public void onDataAllReturn(JSONObject json, int dataType, int ret, int errno, int errmsg, int requestNo, int pos) {
        if (requestNo == OptionDataManager.getInstance().requestMoney) {
            JSONObject moneyObj = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
            JSONArray data = (JSONArray) moneyObj.get("data");
            // Only the first row of the money data reaches the header. Missing or empty data
            // leaves the header unchanged.
            if (data != null && !data.isEmpty()) {
                JSONObject obj = (JSONObject) data.get(0);
                headerAdapter.setMoneyInfo(obj);
            }
        } else if (requestNo == OptionDataManager.getInstance().requestPosition) {
            // The reload is queued before the gain calculation on the same executor, so the gain
            // uses the new positions. requestPositionQuotes is handed on to run after the gain
            // completes.
            reloadPositions();
            refreshPositions(this::requestPositionQuotes);
        }
    }

    private void requestPositionQuotes() {
        positionHQRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    private void refreshPositions(Runnable action) {
        // observeOn buffers up to 100 items without delaying errors. The action reaches
        // workerThread only after onComplete, so a failed calculation skips the quote request.
        Observable.create(this::computeFloatingGain)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(executor))
                .subscribe(this::showFloatingGain, PbQQTradeChiCangFragment::ignoreError, () -> postToWorker(action));
    }

    /**
     * 计算浮动盈亏
     */
    private void computeFloatingGain(ObservableEmitter<String> emitter) throws Exception {
        String gain = OptionDataManager.getInstance().calFloatingGain(positionData);
        // TextUtils.isEmpty covers both null and empty, and either case is shown as ----.
        emitter.onNext(TextUtils.isEmpty(gain) ? "----" : gain);
        emitter.onComplete();
    }

    /**
     * 显示浮动盈亏
     */
    private void showFloatingGain(String gain) throws Exception {
        headerAdapter.setFloatingGain(gain);
    }

    /**
     * Errors are dropped, leaving the header's previous gain in place.
     */
    private static void ignoreError(Throwable throwable) throws Exception {

    }

    private void postToWorker(Runnable action) throws Exception {
        // The push path passes null, so nothing is posted.
        if (action == null) return;
        workerThread.execute(action);
    }

    /**
     * 重新加载持仓信息
     */
    private void reloadPositions() {
        Observable.create(this::fetchPositionData)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(executor))
                .subscribe(this::showPositionData, PbQQTradeChiCangFragment::logPositionError);
    }

    /**
     * 获取持仓数据
     */
    private void fetchPositionData(ObservableEmitter<JSONArray> emitter) throws Exception {
        positionData = OptionDataManager.getInstance().refreshPositionData();
        // On null, the error goes to logPositionError and the adapter keeps its rows, while
        // positionData stays null for the next gain calculation.
        if (positionData == null) {
            emitter.onError(new Throwable("持仓数据获取失败"));
            return;
        }
        emitter.onNext(positionData);
        emitter.onComplete();
    }

    private void showPositionData(JSONArray positions) throws Exception {
        positionAdapter.setResultData(positions);
    }

    private static void logPositionError(Throwable throwable) throws Exception {
        // Concatenating with an empty string logs a null message as the text null.
        PbLog.e("PbQQTradeChiCang", "" + throwable.getLocalizedMessage());
    }

    @Override
    public void onDataPush(JSONObject json, int dataType, int ret, int errno, int errmsg, int requestNo, int pos) {
        // Passing null to refreshPositions means a push never triggers a new quote request.
        if (dataType == 90000) {
            reloadPositions();
            refreshPositions(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            // Same steps as onResume, except that the item click listener is set only there.
            OptionDataManager.getInstance().requestMoneyAndStock();
            workerThread.execute(this::refreshQuotesWhenShown);
        }
    }

    private void refreshQuotesWhenShown() {
        positionHQRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            viewHolder.setOnItemClickedListener(this);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            OptionDataManager.getInstance().requestMoneyAndStock();
            workerThread.execute(this::refreshQuotesOnResume);
        }
    }

    private void refreshQuotesOnResume() {
        positionHQRequestId = OptionDataManager.getInstance().requestPositionHQPushData();
    }

    public void selfUpdate() {
        // Only money and positions are re-requested here. The quote request follows when the
        // position reply arrives.
        OptionDataManager.getInstance().requestMoneyAndStock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both executors stop accepting new tasks here. Tasks already queued may still run.
        workerThread.shutdown();
        executor.shutdown();
    }

    private Dialog loadingDialog;
    private boolean progressFinished = true;
    private Timer timeoutTimer = null;

    protected void showProgress() {
        dissmissProgress();
        progressFinished = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // Fires after getWtTimeout() seconds, so 20 gives 20000 ms. If the activity is still
        // alive, it closes the dialog and, while progressFinished is false, dispatches -2000 with
        // the current trade data's cid.
        timeoutTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      //在定时器线程中
                                      runOnUiThread(() -> {
                                          if (getActivity() == null)
                                              return;
                                          if (getActivity().isFinishing())
                                              return;
                                          if (getActivity().isDestroyed())
                                              return;
                                          dissmissProgress();
                                          if (!progressFinished)
                                              //委托超时
                                              ((PbHandler) mBaseHandler).dispatchNetMsg(-2000, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                                      }, 500L);
                                  }
                              }, PbGlobalData.getInstance().getWtTimeout() * 1000
        );
    }

    protected void dissmissProgress() {
        // A dialog that exists but is not showing is kept and reused by the next showProgress.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read on Schedulers.single(), and the tab switch runs on the main thread. A
        // null item completes without emitting, so no switch happens.
        Observable.<PbCodeInfo>create(emitter -> selectPositionItem(parent, position, emitter))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(this::showOrderTab);
    }

    /**
     * The emitted info is not used here, since the selection was already stored in
     * selectPositionItem. getActivity must be a PbTradeDetailActivity for the cast to succeed.
     */
    private void showOrderTab(PbCodeInfo info) throws Exception {
        ((PbTradeDetailActivity) getActivity()).setOrderPageChecked(0);
    }

    private static void selectPositionItem(AdapterView parent, int position, ObservableEmitter<PbCodeInfo> emitter) throws Exception {
        Object itemAtPosition = parent.getItemAtPosition(position);
        if (itemAtPosition == null) {
            emitter.onComplete();
            return;
        }
        JSONObject item = (JSONObject) itemAtPosition;
        // Field 63 is taken as the contract ID. Field 54 is then mapped together with it by
        // GetHQMarketFromTradeMarket to the quote market, which is narrowed to short.
        String contractId = item.getAsString("63");
        int marketId = PbTradeData.GetHQMarketFromTradeMarket(item.getAsString("54"), contractId);
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.MarketID = (short) marketId;
        codeInfo.ContractID = contractId;

        // The selection is stored on the PbGlobalData singleton before emission, so it is in place
        // before the tab switch runs.
        PbGlobalData.getInstance().setCurrentOption(codeInfo);

        emitter.onNext(codeInfo);
        emitter.onComplete();
    }

}
