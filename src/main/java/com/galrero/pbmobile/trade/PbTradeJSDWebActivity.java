/*
 * Shows a settlement statement page in a WebView after fetching login fields from the trade
 * module. onPreCreated binds views, shows a spinner and calls initWebView. initWebView wires the
 * JS bridge, arms a 30-second timeout and sends request 6026 through the trade service. The reply
 * reaches handleMessage. When its request number matches requestId, four fields from the first
 * data row are form-encoded into postData, and loadLoginPage POSTs them to the statement URL. The
 * spinner, the timer and the error dialog are shared state. The failure paths close the spinner
 * and end in showErrorDialog, whose button finishes the activity.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class PbTradeJSDWebActivity  extends PbHybridBaseActivity implements View.OnClickListener {


    /**
     * Posted by the timeout task; kept apart from reply code 1000, which handleMessage also
     * receives.
     */
    private static final int MSG_LOAD_FAILED = -1;
    /**
     * Fallback POST target, used by loadLoginPage when the global data holds a null or empty
     * statement URL.
     */
    private static final String defaultTradeUrl ="https://investorservice.cfmmc.com/loginByKey.do";
    /**
     * closeProgress sets this to null, so showProgress builds a fresh dialog after each close.
     */
    private Dialog progressDialog;
    /**
     * One error dialog, created on first use and reused by showErrorDialog.
     */
    PbAlertDialog errorDialog;
    /**
     * Null whenever no timeout is armed; startTimeout and cancelTimeout both keep to that.
     */
    private Timer timeoutTimer;

    /**
     * Filled by queryModule in requestUserData; its mModuleObj is cast to the trade request
     * service.
     */
    private PbModuleObject moduleObject;

    /**
     * URL-encoded form body built from the reply and sent by loadLoginPage.
     */
    private byte[] postData;

    private TextView titleView;
    private Button settleButton;

    /**
     * Number returned by WTRequest, matched against requestNO so that only the reply to this
     * screen's own request is used.
     */
    private int requestId;
    /**
     * Runs on the handler's thread, both for trade-module replies and for the timeout message.
     * jData is read up front for every message but is used only in the 1000 branch.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        data.getInt("size");
        data.getLong("errorCode");
        data.getInt("isLastPack");
        data.getInt("moduleId");
        int functionNo = data.getInt("functionNO");
        data.getInt("reservId");
        int requestNo = data.getInt("requestNO");
        JSONObject jData = (JSONObject) data.getSerializable("jData");

        switch (msg.what)
        {
            case MSG_LOAD_FAILED:
            {
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
            } break;

            case 1000:
            {
                // Any other reply is ignored, such as another request number or another function
                // number, and the timeout keeps running.
                if(requestId==requestNo &&functionNo==6026) {

                    // The reply has arrived, so the timer stops before any outcome; otherwise the
                    // timeout would later raise a second error dialog.
                    cancelTimeout();
                    closeProgress();
                    settleButton.setEnabled(true);


                    // A negative code in field "1" means failure. Field "2" then supplies the
                    // message, which replaces the generic text when it is non-empty.
                    String retCode = (String) jData.get("1");
                    if (retCode != null && PbSTD.StringToInt(retCode) < 0) {
                        String errMsg = (String)jData.get("2");
                        if (errMsg == null || errMsg.isEmpty()) {
                            errMsg = "加载失败，请稍后查询！";
                        }
                        showErrorDialog(errMsg);
                        break;
                    }

                    // Only the first row of "data" is used; a missing or empty array counts as a
                    // failed load.
                    JSONArray array = (JSONArray) jData.get("data");
                    if (array == null || array.size()<=0) {
                        closeProgress();
                        showErrorDialog("加载失败，请稍后查询！");
                        break;
                    }

                    JSONObject jsonObject = (JSONObject)array.get(0);


                    if (jsonObject != null) {
                        String companyID = (String)jsonObject.get("444");
                        String userid = (String)jsonObject.get("490");
                        String keyid = (String)jsonObject.get("491");
                        String passwd = (String)jsonObject.get("492");

                        // Values are form-encoded before joining. A field missing from the reply is
                        // appended as the text "null".
                        String formBody = "companyID="+encodeField(companyID)+"&userid="+encodeField(userid)+"&keyid="+encodeField(keyid)+"&passwd="+encodeField(passwd)
                                +"&pcompinfo=PB&productinfo=SDS&productversion=V1.1.1";
                        try {
                            // After encoding, the body is plain ASCII, so the entity's default
                            // charset leaves the bytes exactly as built.
                            StringEntity httpEntity = new StringEntity(formBody);
                            // Cleared first, so a failed conversion never leaves an earlier body
                            // in place.
                            postData = null;
                            try {
                                postData = EntityUtils.toByteArray(httpEntity);
                                // Loading starts only once postData is set, because loadLoginPage
                                // posts that field.
                                loadLoginPage();
                            } catch (IOException e) {
                                closeProgress();
                                showErrorDialog("加载失败，请稍后查询！");

                            }

                        } catch (UnsupportedEncodingException e) {
                            closeProgress();
                            showErrorDialog("加载失败，请稍后查询！");

                        }
                    } else {
                        closeProgress();
                        showErrorDialog("加载失败，请稍后查询！");

                    }
                }
            } break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 5000:
            {
            } break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The layout must be set before initViews looks up views. The spinner must
     * show before initWebView sends the request, because the reply or the timeout is what closes
     * it.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_jsdweb_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE  |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        PbSystemBarEngine systemBarEngine = new PbSystemBarEngine(this);
        systemBarEngine.setBlueStatusBarTint();
        initViews();

        showProgress();
        this.initWebView();

    }


    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(this.getApplicationContext().getString(R.string.IDS_JiaoYiJieSuanDan));
        titleView.setVisibility(View.VISIBLE);

        // mPbWebView is an inherited field; initWebView, loadLoginPage and onDestroy all use it
        // later.
        mPbWebView = (PbWebView) this.findViewById(R.id.pbwv_trade_jsd);

        settleButton = (Button) this.findViewById(R.id.btn_trade_jyjsd);
        settleButton.setOnClickListener(this);
        // Stays disabled until the reply is handled or the page finishes loading.
        settleButton.setEnabled(false);
    }

    /**
     * mPagerId, mBaseHandler and mPbEngine are inherited. mPagerId is also passed twice to
     * WTRequest, so it must be set before requestUserData runs.
     */
    private void initWebView() {
        mPagerId = 802309;
        mBaseHandler = mHandler;

        mPbEngine = new PbEngine(mOwner,mReceiver,mHandler,this);

        // The engine is exposed to page scripts under the name pbE.
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new MyWebChromeClient(PbTradeJSDWebActivity.this));

        // Armed before the request, so a reply that never arrives still ends in the error dialog
        // after 30 seconds.
        startTimeout();

        requestUserData();
    }

    /**
     * Cancels any earlier timer first, so only one timeout is ever pending. The task runs on the
     * Timer's own thread, so it only posts MSG_LOAD_FAILED to mHandler and leaves UI work to
     * handleMessage. 30 * 1000 ms is 30 seconds.
     */
    private void startTimeout(){
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling its own timer ends the timer thread after this one-shot run.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_LOAD_FAILED;
                mHandler.sendMessage(msg);
            }
        }, 30* 1000);
    }

    /**
     * Form-encodes one field as UTF-8, so an & or = inside a value cannot split the body; for
     * example "a b&c" becomes "a+b%26c". If the charset lookup throws, the unencoded text is
     * returned instead.
     */
    private static String encodeField(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * When no timer is armed this only resets the field, so any path may call it.
     */
    private void cancelTimeout(){
        if(timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer first, so it cannot post MSG_LOAD_FAILED after the activity is gone.
        cancelTimeout();
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows msg in a dialog that cannot be cancelled and whose only button finishes the activity,
     * so each error ends this screen. An open dialog is dismissed and cleared before being
     * refilled, so repeated errors show a single dialog with the latest message.
     */
    public void showErrorDialog(String msg) {
        if (errorDialog != null) {
            errorDialog.dismiss();
        } else {
            errorDialog = new PbAlertDialog(this).builder();
        }
        errorDialog.clear();
        errorDialog
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();

    }

    private void requestUserData(){
        // With no current user, no request is sent, and the timeout fires after 30 seconds and
        // shows the load error.
        if(null != PbJYDataManager.getInstance().getCurrentUser())
        {
            int cid = PbJYDataManager.getInstance().getCurrentUser().getCid();
            moduleObject = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade",
                    0, moduleObject);
            // Sends function 6026 with an empty parameter string; the returned id is kept so
            // handleMessage can match the reply.
            requestId = ((PbTradeRequestService)moduleObject.mModuleObj).WTRequest(mPagerId,mPagerId,cid, 6026, "");
        }
    }

    /**
     * Must run after postData is set. The WebViewClient is installed before postUrl, so its finish
     * and error callbacks apply to this load.
     */
    private void loadLoginPage(){
        showProgress();
        mPbWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page closes the spinner and enables the button.
                closeProgress();
                settleButton.setEnabled(true);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeProgress();
                // A page load error ends in the dialog that finishes the activity.
                showErrorDialog("加载失败，请稍后查询！");
            }
        });

        String jsdUrl = PbGlobalData.getInstance().getTradeJSDURL();
        if(jsdUrl==null || jsdUrl.isEmpty())
            jsdUrl = defaultTradeUrl;

        // Sends postData as the body of a POST to the chosen URL.
        mPbWebView.postUrl(jsdUrl, postData);

        WebSettings mWebSettings = mPbWebView.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
    }



    /**
     * Back-navigation helpers for onKeyDown; both check for a null WebView before using it.
     */
    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }
    /**
     * Back first steps through the WebView history. With no history left, the activity finishes
     * and the event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the page's script alert and confirm dialogs with the app's own dialog.
     */
    class MyWebChromeClient extends WebChromeClient {

        private Context context;
        public MyWebChromeClient(Context context) {

            this.context = context;
        }

        /**
         * Returning true tells the WebView the app handles the prompt. The dialog cannot be
         * cancelled, so the script waits until one of the two buttons calls confirm or cancel on
         * result.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();

                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            }).show();

            return true;
        }

        /**
         * Works like onJsConfirm but has a single button; confirm releases the waiting script.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();

                        }
                    }).show();

            return true;
        }
    }

    /**
     * The settle button only closes the screen.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (R.id.btn_trade_jyjsd == viewID){
            finish();
        }


    }


    /**
     * Calls closeProgress first, which drops a dialog that is showing, so a new one gets built. A
     * dialog that exists but is hidden is reused.
     */
    @Override
    protected void showProgress() {
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    protected void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
