/*
 * Shows the user's risk assessment result, fetched through the trade service. Each query first
 * clears the presenter, then sends request 20001. If that reply has no rows, a 9111 request
 * follows, and its first row supplies only a 574 value. The handler matches replies by functionNO,
 * and every request arms one 5-second timeout message that a reply cancels or that opens a
 * retry-or-exit dialog. The query runs at creation and again on every onResume.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbActivityMyEligibilityBinding;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//风险测评
public class PbMyEligibilityActivity extends PbBaseActivity {
    private PbTradeRequestService tradeService;

    private PbMyRiskTestPresenter presenter;

    private static final int TIMEOUT_MS = 5 * 1000;
    /**
     * Used only as a Message what code, not as a delay; every timeout is posted after TIMEOUT_MS,
     * which is 5000 ms.
     */
    private static final int MSG_QUERY_TIMEOUT = 15 * 1000;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        PbActivityMyEligibilityBinding binding = DataBindingUtil.setContentView(this, R.layout.pb_activity_my_eligibility);
        // The presenter must exist before queryRiskTestResult runs, because that method resets it.
        presenter = new PbMyRiskTestPresenter(this);
        binding.setPresenter(presenter);

        new PbSystemBarEngine(this).setBlueStatusBarTint();
        // Set before queryRiskTestResult, which passes this id twice to WTRequest.
        mPagerId = 820010;
        mBaseHandler = handler;

        queryRiskTestResult();
    }

    private void queryRiskTestResult() {
        // Clearing first means a retry or resume shows empty fields until a reply arrives.
        presenter.refreshWithResponse(null, null, null);

        // The service is looked up lazily from the platform module registry through
        // obj1.mModuleObj and then reused.
        if (tradeService == null) {
            PbModuleObject obj1 = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0,
                    obj1);

            tradeService = (PbTradeRequestService) obj1.mModuleObj;
        }

        tradeService.WTRequest(
                mPagerId, mPagerId,
                PbJYDataManager.getInstance().getCurrentCid(), 20001,
                "");
        // Removing any pending timeout before posting keeps a single 5000 ms window per request.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, TIMEOUT_MS);
    }


    //20001无数据时改发9111查询
    private void queryRiskTestFallback() {
        if (tradeService == null) {
            PbModuleObject obj1 = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0,
                    obj1);

            tradeService = (PbTradeRequestService) obj1.mModuleObj;
        }

        tradeService.WTRequest(
                mPagerId, mPagerId,
                PbJYDataManager.getInstance().getCurrentCid(), 9111,
                "");
        // The fallback restarts the window, so the 20001 and 9111 round trips each get their own 5
        // seconds.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, TIMEOUT_MS);
    }

    private void showTimeoutDialog() {
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", this::onRetryClick)
                .setNegativeButton("退出", this::onExitClick)
                .show();
    }

    private void onRetryClick(View v) {
        queryRiskTestResult();
    }

    private void onExitClick(View v) {
        this.finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            // The timeout message has an empty bundle, so functionId is 0 there and only msg.what
            // matters.
            int functionId = bundle.getInt("functionNO");
            switch (msg.what) {
                case 1000:
                    if (functionId == 20001) {
                        handler.removeMessages(MSG_QUERY_TIMEOUT);
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (jData != null) {
                            JSONArray jsonArray = (JSONArray) jData.get("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // Only the first row is read, and fields 574, 610 and 575 go to
                                // refreshWithResponse in that order; a null jData leaves the
                                // cleared state with no timer.
                                JSONObject object = (JSONObject) jsonArray.get(0);
                                if (object != null) {
                                    String review = object.getAsString("574");
                                    String level = object.getAsString("610");
                                    String date = object.getAsString("575");
                                    presenter.refreshWithResponse(review, level, date);
                                }
                            } else {
                                // An empty or missing data array switches to the 9111 query
                                // instead of showing a blank result.
                                queryRiskTestFallback();
                            }
                        }
                    } else if (functionId == 9111) {
                        handler.removeMessages(MSG_QUERY_TIMEOUT);
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (jData != null) {
                            JSONArray jsonArray = (JSONArray) jData.get("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject object = (JSONObject) jsonArray.get(0);
                                // The 9111 reply yields only field 574 of its first row, passed to
                                // refreshWithPJMC; an empty reply clears the presenter again.
                                presenter.refreshWithPJMC(object.getAsString("574"));
                            } else {
                                presenter.refreshWithResponse(null, null, null);
                            }
                        }
                    }
                    break;
                case MSG_QUERY_TIMEOUT:
                    showTimeoutDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Re-queries each time the activity comes back to the foreground, for example after
        // returning from another page.
        queryRiskTestResult();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drops a pending timeout so the dialog cannot appear while the page is stopped.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
    }
}
