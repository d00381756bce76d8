/*
 * Shows the options dealings list (成交). Whenever the fragment becomes visible, either unhidden or
 * resumed while not hidden, it points the shared PbJYDataManager at its handler, requests DRCJ
 * data and keeps the returned request number in requestId. onDataAllReturn acts only on the reply
 * carrying that number. It hides the loading dialog and hands the "data" array of the current
 * trade data's DRCJ object to the adapter. showProgress and dissmissProgress share a dialog and a
 * timeout timer.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Dialog;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionDealingsAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsViewholder;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权交易 - 成交
 */

public class PbQQTradeChengJiaoFragment extends PbTradeBaseFragment<OptionDealingsViewholder> {


    /**
     * Number of the latest DRCJ request. Each new request overwrites it, so a late reply to an
     * earlier request is ignored.
     */
    private int requestId;

    private OptionDealingsAdapter adapter;

    @Override
    protected int getOwner() {
        return 902202;
    }

    @Override
    protected int getReceiver() {
        return 902202;
    }

    @Override
    protected int getPagerId() {
        return 902202;
    }

    @Override
    protected OptionDealingsViewholder getViewHolder() {
        return new OptionDealingsViewholder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new OptionDealingsAdapter(getContext());
        viewHolder.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The handler is re-registered before each request because the manager is a shared
            // singleton, and other pages, such as the positions page, also set its handler.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            requestId = requestDRCJ();
        }
    }

    public int requestDRCJ() {
        return PbJYDataManager.getInstance().Request_DRCJ(-1, mOwner, mReceiver);
    }


    public void selfUpdate() {
        // Re-requests the list but, unlike the visibility paths, does not re-register the handler
        // first.
        requestId = requestDRCJ();
    }

    @Override
    public void onDataAllReturn(JSONObject json,
                                int dataType, int ret, int errno, int errmsg, int requestNo, int pos) {
        if (requestNo == requestId) {
            dissmissProgress();
            // The list is read from the current trade data, not from the json argument. If GetDRCJ
            // returns null, the adapter keeps its old rows.
            JSONObject data_drcj = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
            if (data_drcj != null) {
                JSONArray info_array = (JSONArray) data_drcj.get("data");
                adapter.setResultData(info_array);
            }
        }
    }

    private Dialog loadingDialog;
    private boolean progressFinished = true;
    private Timer timeoutTimer = null;

    protected void showProgress() {
        dissmissProgress();
        progressFinished = false;
        if (loadingDialog == null) {
            // The dialog is attached to the activity on top of PbActivityStack and is not
            // cancelable, so the user cannot dismiss it with back.
            loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // The delay is getWtTimeout() seconds converted to milliseconds: a value of 30 schedules
        // the task 30000 ms later.
        timeoutTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      //在定时器线程中
                                      runOnUiThread(() -> {
                                          // Nothing is done once the activity is gone, finishing
                                          // or destroyed, so both the dialog close and the message
                                          // are skipped.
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
        // Cancelling the timer drops its pending timeout task. The dialog is nulled only if it was
        // showing, so a hidden one is reused by the next showProgress.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }
}
