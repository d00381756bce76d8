/*
 * Shows stock positions: a header adapter with money info and a total floating gain sits above a
 * list of held stocks. On resume or on becoming visible it requests money and holdings, and
 * onDataAllReturn matches replies against the stored request ids. Holdings are read on
 * workerThread and applied on the main thread. The floating-gain total is then sent as
 * MSG_FLOATING_GAIN and a quote push is requested. Each later push of type 90000 recomputes the
 * total and refreshes the list. The holdStocks field is shared by these steps across threads.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.os.Message;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbZQTradeChiCangFragment extends PbTradeBaseFragment<StockPositionViewHolder> {

    /**
     * Local message code handled in onOtherMsgReceived, which expects msg.obj to be a String.
     */
    private static final int MSG_FLOATING_GAIN = 222;
    private StockPositionHeaderAdapter headerAdapter;
    private StockPositionAdapter positionAdapter;
    private int hqPushRequestId;
    private int moneyRequestId;
    private int holdStockRequestId;
    /**
     * Latest holdings array: written on workerThread by queryHoldStocks, then read by
     * applyHoldStocks, pushFloatingGain and emitFloatingGain; null until the first reply.
     */
    private JSONArray holdStocks;
    private PbHQService hqService;


    @Override
    protected StockPositionViewHolder getViewHolder() {
        return new StockPositionViewHolder(getContext());
    }

    @Override
    public void initData() {
        super.initData();
        positionAdapter = new StockPositionAdapter(getActivity());
        viewHolder.setAdapter(positionAdapter);
        headerAdapter = new StockPositionHeaderAdapter(getContext(), viewHolder.getHeaderGridView());
        viewHolder.setAdapter(headerAdapter);
        hqService = (PbHQService) PbH5Utils.queryModule("PbModuleHQ");
    }

    @Override
    public void onDataAllReturn(final JSONObject pinfo, int hasNext, int sessionId, int nFuncNo, int nRequestID, int nReserved1, int nReserved2) {
        // Replies are told apart by nReserved1 against ids saved in requestMoneyAndHold. Only the
        // first money record is shown, and null or empty data leaves the header unchanged.
        if (nReserved1 == moneyRequestId) {
            JSONArray currentMoneyData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetMoney().get("data");
            if (currentMoneyData == null || currentMoneyData.isEmpty()) {
                return;
            }
            headerAdapter.setMoneyInfo((JSONObject) currentMoneyData.get(0));
        } else if (nReserved1 == holdStockRequestId) {
            // Work runs on workerThread and results arrive on the main thread; observeOn with
            // false and 100 does not delay errors and buffers up to 100 items.
            Observable.create(emitter -> queryHoldStocks(emitter))
                    .observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(workerThread))
                    .subscribe((s) -> applyHoldStocks(s));
        }
    }

    private void queryHoldStocks(ObservableEmitter emitter) throws Exception {
        holdStocks = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data");

        // Null holdings complete without emitting, so applyHoldStocks is never called and no quote
        // push is requested.
        if (holdStocks == null) {
            emitter.onComplete();
            return;
        }

        emitter.onNext(holdStocks);
        emitter.onComplete();
    }

    private void applyHoldStocks(Object o) throws Exception {
        // Uses the holdStocks field rather than the emitted value, which is the same array.
        // Posting pushFloatingGain queues the gain calculation and push request instead of running
        // them inside the subscriber.
        positionAdapter.setResultData(holdStocks);
        post(() -> pushFloatingGain());
    }

    private void pushFloatingGain() {
        sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStocks));
        hqPushRequestId = OptionStockUtils.requestPositionHQPushData(hqService, mOwner, mReceiver);
    }

    @Override
    public void onDataPush(JSONObject pinfo, int nPushType, int nReserved, int nReserved1, int nReserved2, int nReserved3, int nReserved4) {
        // 行情推送
        if (nPushType == 90000) {
            // The item is emitted before the total is sent, and the main-thread subscriber only
            // redraws the rows from data the adapter already holds.
            Observable.create((emitter) -> emitFloatingGain(emitter))
                    .observeOn(AndroidSchedulers.mainThread(), false, 100).subscribeOn(Schedulers.from(workerThread))
                    .subscribe((f) -> refreshPositionList(f));
        }
    }

    private void emitFloatingGain(ObservableEmitter emitter) throws Exception {
        emitter.onNext(1);
        sendMsg(MSG_FLOATING_GAIN, OptionStockUtils.calStockFloatingGainTotal(holdStocks));
        emitter.onComplete();
    }

    private void refreshPositionList(Object data) throws Exception {
        positionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject pinfo, int hasNext, int nReqID, int nFuncNo, int nRequestID, int nReserved1, int nReserved2) {
        final int what = msg.what;
        switch (what) {
            case MSG_FLOATING_GAIN: {
                headerAdapter.setFloatingGain((String) msg.obj);
                break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Here the handler is set and data requested only on becoming visible, while onResume
        // requests even when hidden but sets the handler only if visible.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestPositionData();
        }
    }

    private void requestPositionData() {
        post(() -> requestMoneyAndHold());
    }

    /**
     * Both ids are overwritten on each refresh, so a reply to an older request no longer matches
     * in onDataAllReturn and is ignored.
     */
    private void requestMoneyAndHold() {
        moneyRequestId = PbJYDataManager.getInstance().Request_Money(-1, mOwner, mReceiver);
        holdStockRequestId = PbJYDataManager.getInstance().Request_HoldStock(-1, mOwner, mReceiver, "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPositionData();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    public void selfUpdate() {
        requestPositionData();
    }

    /**
     * The same value is returned as owner, receiver and page id.
     */
    @Override
    protected int getOwner() {
        return 902104;
    }

    @Override
    protected int getReceiver() {
        return 902104;
    }

    @Override
    protected int getPagerId() {
        return 902104;
    }

}
