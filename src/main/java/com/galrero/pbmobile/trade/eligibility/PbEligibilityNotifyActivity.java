/*
 * Shows the risk notices fetched for the current account and lets the user confirm them. Entering
 * the page sends request 20005, and the handler matches its reply by functionNO. A reply with rows
 * fills a list through PbEligibilityNotifyAdapter; otherwise the page shows the empty-result text.
 * The OK button sends one 20006 confirmation for each notice not yet flagged. Every request arms
 * one shared 5-second timeout message, which a reply cancels and which otherwise opens a
 * retry-or-exit dialog; onStop drops it.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbEligibilityNotifyActivity extends PbBaseActivity
{
    private View okButton;
    private ListView listView;
    private View noResultView;
    private PbTradeRequestService tradeService;
    /**
     * Holds the last non-empty 20005 result, which the OK button confirms from; it stays null
     * until such a result arrives and is not cleared by a later empty reply.
     */
    private JSONArray notifications;
    private static final int QUERY_TIMEOUT_MS = 5000;
    /**
     * Used only as a Message what code, not as a time; the delay is QUERY_TIMEOUT_MS.
     */
    private static final int MSG_QUERY_TIMEOUT = 1234;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_eligibility__activity_notify);
        new PbSystemBarEngine(this).setBlueStatusBarTint();
        // Set before the first request, which passes this id twice to WTRequest.
        mPagerId = 820020;
        mBaseHandler = handler;
        // The trade service comes from the platform module registry, which fills obj1.mModuleObj.
        if (tradeService==null){
            PbModuleObject obj1 = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0,
                    obj1);

            tradeService = (PbTradeRequestService) obj1.mModuleObj;
        }

        requestRiskNotification();

        initViews();
    }

    private void initViews() {
        findViewById(R.id.pb_title_back).setOnClickListener(this::onBackClick);
        listView = findViewById(R.id.pb_notify_lv);
        okButton = findViewById(R.id.pb_notify_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRiskNotificationVertify();
            }
        });

    }

    private void onBackClick(View v) {
        this.finish();
    }

    //风险特别揭示
    //触发条件： 进入页面
    public void requestRiskNotification(){
        tradeService.WTRequest(
                mPagerId, mPagerId,
                PbJYDataManager.getInstance().getCurrentCid(), 20005,
                "");
        // Removing first keeps at most one timeout pending, so a retry restarts the 5000 ms window
        // instead of stacking a second dialog.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, QUERY_TIMEOUT_MS);
    }

    //风险特别揭示-确认
    public void requestRiskNotificationVertify(){
        boolean sent=false;
        if(notifications!=null&&notifications.size()>0){
            for (int i = 0; i < notifications.size(); i++) {
                JSONObject notification=(JSONObject)notifications.get(i);
                // Notices whose field 241 equals "1" are skipped; for example, with three notices
                // of which two carry "1", one 20006 request and one toast go out and the timer is
                // armed. The confirmation carries 232, 233 and 905 unchanged, and the notice text
                // from 243 under key 90.
                if(notification!=null&&!"1".equals(notification.getAsString("241"))){
                    JSONObject params=new JSONObject();
                    String notifyId=notification.getAsString("232");
                    params.put("232",notifyId);
                    params.put("233",notification.getAsString("233"));
                    params.put("905",notification.getAsString("905"));
                    params.put("90",notification.getAsString("243"));
                    tradeService.WTRequest(
                            mPagerId, mPagerId,
                            PbJYDataManager.getInstance().getCurrentCid(), 20006,
                            params.toJSONString());
                    Toast.makeText(PbEligibilityNotifyActivity.this,String.format("通知:%s 已发送确认请求",notifyId),Toast.LENGTH_SHORT).show();
                    sent=true;
                }
            }
        }
        // The timeout is armed only when at least one confirmation went out; a null list or
        // all-flagged notices send nothing and leave no timer.
        if(sent){
            handler.removeMessages(MSG_QUERY_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, QUERY_TIMEOUT_MS);
        }
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Replies arrive with what 1000 and name their request in functionNO; the timeout
            // message carries an empty bundle, so functionId is 0 there.
            Bundle bundle=msg.getData();
            int functionId=bundle.getInt("functionNO");
            switch (msg.what) {
                case 1000:
                    if(functionId==20005){
                        removeMessages(MSG_QUERY_TIMEOUT);
                        JSONObject jData=(JSONObject)bundle.getSerializable("jData");
                        if(jData!=null){
                            JSONArray jsonArray=(JSONArray)jData.get("data");
                            showNotifications(jsonArray);
                        }
                    }
                    // Any 20006 reply clears the single shared timer, even when several
                    // confirmations were sent.
                    if(functionId == 20006){
                        removeMessages(MSG_QUERY_TIMEOUT);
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


    private void showNotifications(JSONArray jsonArray) {
        // A null or empty array shows the no-result text and hides both the list and the OK
        // button, so nothing can be confirmed without notices.
        if(jsonArray!=null&&jsonArray.size()>0){
            notifications=jsonArray;
            findViewById(R.id.pb_tv_no_result).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            listView.setAdapter(new PbEligibilityNotifyAdapter(jsonArray));
        } else {
            findViewById(R.id.pb_tv_no_result).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
    }

    private void showTimeoutDialog() {
        // The dialog is attached to the activity on top of PbActivityStack and can only be closed
        // through its two buttons.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", this::onRetryClick)
                .setNegativeButton("退出", this::onExitClick)
                .show();
    }

    /**
     * Retry reissues 20005 and re-arms the timeout.
     */
    private void onRetryClick(View v) {
        requestRiskNotification();
    }

    private void onExitClick(View v) {
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops a pending timeout from raising the dialog after the page is no longer visible.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
    }
}
