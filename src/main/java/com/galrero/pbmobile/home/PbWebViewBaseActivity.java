/*
 * Hosts an H5 page in a PbWebView and connects it to native code through a PbEngine bridge
 * registered as "pbE". The bridge posts messages to handleMessage, which either sends results back
 * to the page's JS "callback" or carries out native requests: opening account pages, changing the
 * title, dialing, sharing, toasts and the loading dialog. onPreCreated builds the views and the
 * web view, reads the launch extras and then loads the URL after a short delay. The back key
 * either walks the web history or, when the "backInfo" extra is "1", tells the page whether it was
 * a single or a double press. A page's file-upload request is held until onActivityResult resolves
 * it with a picked or captured image.
 */
package com.galrero.pbmobile.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cfmmc.app.sjkh.MainActivity;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbBinaryHttpResponseHandler;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareGridViewPopupWindow;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.ocrsdk.payegis.PayEgisManager;
import com.galrero.uimanager.data.ocrsdk.payegis.PayEgisOcr;
import com.galrero.uimanager.data.ocrsdk.payegis.PayEgisRemote;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.StringEntity;

/**
 * H5页面基类
 */
public abstract class PbWebViewBaseActivity extends PbHybridBaseActivity
{

    protected TextView mTvTitle;        //标题
    protected ImageView mIvBack;        //返回
    protected ImageView mIvClose;       //关闭
    protected Button btn_jyjsd;
    protected TextView mTvBackToHome;   //返回首页
    /**
     * Time in ms of the last back press that started a single-press timer. It is compared against
     * 350 ms to tell a double press from a single one.
     */
    protected long mkeyTime;
    /**
     * Set only from the "backInfo" extra ("1", case-insensitive). When true, onKeyDown sends back
     * presses to the page instead of navigating.
     */
    protected boolean mbBackInfo = false;
    private PbNetworkBroadcastReceiver mNetworkReceiver;
    protected String mTitleStr;
    protected String mUrl;
    /**
     * One pending WebView upload request at a time. openFileChooser replaces it, and
     * onActivityResult clears it after delivering a value.
     */
    private ValueCallback<Uri> mUploadCallback;
    /**
     * Set as a side effect each time the chooser intent is built. onActivityResult reads it when
     * the result carries no data Uri, which is the camera path.
     */
    private String mCameraImagePath;
    private Dialog mProgressDialog;//自定义的进度条
    /**
     * One-shot timer for single-press detection. It is null whenever no single press is pending.
     */
    private Timer mBackTimer = null;
    /**
     * Shares the handleMessage switch with the bridge codes 1000–5001, so it must not collide with
     * them.
     */
    private static final int MSG_BACK_TIMEOUT = 1;
    private static final int FILE_CHOOSER_REQUEST_CODE = 1003;
    /**
     * Stays 0 unless the "orientation" extra is exactly "1". onResume pushes it to
     * PbQualerexManager only in that case.
     */
    private int mOrientation = 0;

    @Override
    public void handleMessage(Message msg) {
        // Every field is read before the switch whatever msg.what is. Absent keys come back as 0,
        // or null for jData, so later checks on these values see defaults, not errors.
        Bundle bundle = msg.getData();

        int size = bundle.getInt("size");
        long errorCode = bundle.getLong("errorCode");
        int isLastPack = bundle.getInt("isLastPack");
        int moduleId = bundle.getInt("moduleId");
        int functionNo = bundle.getInt("functionNO");
        int reservId = bundle.getInt("reservId");
        int requestNo = bundle.getInt("requestNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what)
        {
            case MSG_BACK_TIMEOUT:
            {
                // The 350 ms timer expired with no second press, so the page is told "1", meaning
                // a single back press.
                mPbWebView.backCallback("1");
            }
            break;
            case 1000:
            {
                // Reply for 104001 is built here with string values. authReply defaults to -5 when
                // the bundle lacks it, so the page always receives a value.
                if ((104001 == functionNo))
                {
                    JSONObject response = new JSONObject();
                    response.put("functionNO", String.valueOf(104001));
                    int authReply = bundle.getInt("authReply", -5);
                    response.put("authReply", String.valueOf(authReply));
                    String js = response.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", js);
                }
                else
                    PbJSUtils.setCallbackDataToJs(msg.getData(), mPbWebView);
            }
            break;
            case 1002:
            {
                // For what 1002 only two shapes are acted on: 90002/56005 goes to processPopWindow
                // with reservId. A module 90000 reply with non-empty jData is wrapped and sent to
                // JS. Any other 1002 message is dropped.
                if (moduleId == 90002 && functionNo == 56005 )
                {
                    processPopWindow(jData,reservId);
                }
                else if (jData != null && !jData.isEmpty() && moduleId == 90000)
                {
                    JSONObject response = new JSONObject();
                    response.put("moduleId", moduleId);
                    response.put("reservId", reservId);
                    response.put("functionNO", functionNo);
                    response.put("size", size);
                    response.put("jData", jData);
                    String js = response.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView, "callback", js);
                }
            }
            break;
            case 5000:
            {
                //打开并初始化客户信息页面
                String openPage = bundle.getString("Pbkey_H5_Open_Account");
                // The open-page request and the auth-data hand-off are exclusive. Auth data is
                // looked at only when no open-page key is present.
                if(openPage != null && !openPage.isEmpty())
                {
                    if (openPage.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account"))
                    {
                        procOpenAccount();
                    }
                    else if(openPage.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account"))
                    {
                        procZqOpenAccount();
                    }
                    else if(openPage.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1"))
                    {
                        // Both third-app cases read package name, notice text and download URL
                        // from the same global config entry.
                        doWithThirdApp(PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    }
                    else if(openPage.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2"))
                    {
                        doWithThirdApp(PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }
                else
                {
                    String openAccoutAuthData = bundle.getString("PbKey_H5_Home_Auth_Data");
                    if (openAccoutAuthData != null && !openAccoutAuthData.isEmpty())
                    {
                        // When the auth JSON parses, it is stored globally, registration is
                        // completed, and this page finishes. The title, dial and other keys below
                        // are still processed in the same call.
                        JSONObject authData = (JSONObject)JSONValue.parse(openAccoutAuthData);
                        if (authData != null)
                        {
                            //认证信息保存到全局变量中
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(authData);
                            //客户信息数据同步
                            PbRegisterManager.getInstance().doSuccessRegister();
                            //关闭页面
                            finish();
                        }
                    }

                }
                //修改标题
                String tittleValue = bundle.getString("Pbkey_H5_Tabbar_Title");
                // The stored title is updated even when mTvTitle is null, so it holds the page's
                // latest choice.
                if(tittleValue != null && !tittleValue.isEmpty())
                {
                    mTitleStr = tittleValue;
                    if(mTvTitle != null)
                    {
                        mTvTitle.setText(mTitleStr);
                    }
                }

                //拨打电话
                String mobileValue = bundle.getString("Pbkey_H5_Customer_Service");
                if(!TextUtils.isEmpty(mobileValue))
                    PbH5Utils.dailQQorPhone(mobileValue, this);

                //显示分享弹框
                showShareDialog(bundle);

                //开通股转功能
                String stockInfo = bundle.getString("PbKey_H5_Stock_Adequancy");
                // RESULT_OK is reported only when the value equals the key name itself. Otherwise
                // the caller keeps the RESULT_CANCELED set in onPreCreated.
                if ("PbKey_H5_Stock_Adequancy".equals(stockInfo)) {
                    setResult(RESULT_OK);
                }

                //Toast提示
                String toastInfo = bundle.getString("Pbkey_H5_Toast_Message");
                if(toastInfo != null && !toastInfo.isEmpty())
                {
                    ToastUtils.showToast(toastInfo);
                }
            }
            break;
            case 5001: {
                //根据数据请求状态显示加载动画
                String loading = bundle.getString("Pbkey_Default_Circle");
                // A non-empty Pbkey_Circle_MSG shows the loading dialog, and an empty one hides
                // it. Any failure, including a null or non-object payload, also hides it, so a bad
                // message cannot leave the dialog stuck.
                try {
                    JSONObject obj = (JSONObject)JSONValue.parse(loading);
                    String showLoading = obj.getAsString("Pbkey_Circle_MSG");
                    if(!TextUtils.isEmpty(showLoading)){
                        showProgress();
                    }else {
                        closeProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                }
            }
            break;
            // These codes arrive from the bridge but need no action in this class.
            case 1001:
            case 1003:
            case 1004:
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreCreated() {
        // Views come first so mTvTitle exists when initWebView writes the title. RESULT_CANCELED
        // is the default result until a 5000 message upgrades it.
        initViewCtrl();
        initWebView();
        setResult(RESULT_CANCELED);

    }

    private void initWebView() {
        // Downloads are not fetched inside the WebView. The URL is handed to whatever activity
        // handles ACTION_VIEW for it.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //桥接引擎
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);

        //注册桥接
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));

        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String url) {

                // Each page start lets the engine inspect the URL. The resolved value it returns
                // is not used here.
                mPbEngine.parseUrl(url);

            }
        });
        if (!TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey()))
        {
            // The analytics JS interface is bound only when an app key is configured.
            StatService.bindJSInterface(this, mPbWebView, mPbWebView.getPbWebViewClient());
        }

        //获取参数
        parseIntentExtras();

        if (mTitleStr != null && !mTitleStr.isEmpty()) {
            if (mTvTitle != null)
                mTvTitle.setText(mTitleStr);
        }
        // FLAG_SECURE blocks screenshots and screen capture for URLs containing these fragments.
        // It is cleared explicitly for every other URL.
        if(mUrl != null && (mUrl.contains("reg-one.html") || mUrl.contains("reg/index.html"))){      //开户--拍身份证
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loadUrlDelayed();
    }

    private void parseIntentExtras() {
        // With no extras, mUrl stays null and loadUrlDelayed loads nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        //开户-跳转页面（登录脚本中调用）
        String goback = getIntent().getStringExtra("goback");
        // mShouldFinish is static and shared by every PbWebView. It is evaluated only while false
        // and is never reset here once true. It becomes true only for the exact extra "goback=0".
        if (!PbWebView.mShouldFinish) {
            if (!TextUtils.isEmpty(goback) && "goback=0".equals(goback)) {
                PbWebView.mShouldFinish = true;
            } else {
                PbWebView.mShouldFinish = false;
            }
        }

        String backInfo = getIntent().getStringExtra("backInfo");
        if(backInfo != null && backInfo.equalsIgnoreCase("1"))
        {
            mbBackInfo = true;
        }
        else
        {
            mbBackInfo = false;
        }
        boolean isscale = false;
        // Zoom and built-in zoom controls are on only for "scale" equal to "1". Any other value or
        // absence turns both off.
        String scal = bundle.getString("scale");
        if ("1".equals(scal)) {
            isscale = true;
        }

        PbWebView webView = getPbWebView();
        if (webView != null) {
            WebSettings setting = webView.getSettings();
            if (setting != null) {
                if (isscale) {
                    setting.setSupportZoom(true);
                    setting.setBuiltInZoomControls(true);
                } else {
                    setting.setSupportZoom(false);
                    setting.setBuiltInZoomControls(false);
                }
            }
        }
        String title = bundle.getString("title");
        if (title != null && !title.isEmpty()) {
            try {
                // Decoding turns "a%20b" and "a+b" both into "a b". If decoding throws, the raw
                // title is kept.
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String url = bundle.getString("url");
        // A missing URL returns before mTitleStr and mOrientation are assigned, so the title extra
        // is ignored too.
        if (url == null || url.isEmpty()) return;
        // "https" also passes the "http" prefix test. A non-http value containing "html" (for
        // example "page/index.html") is resolved by the engine. Anything else becomes "" and is
        // never loaded.
        if (!url.startsWith("http")) {
            if (url.contains("html")) {
                //存在html
                url = mPbEngine.parseUrl(url);
            } else {
                url = "";
            }
        }
        String orientation = bundle.getString("orientation");
        if(orientation != null && orientation.equalsIgnoreCase("1"))
        {
            // Reached only for "1", so mOrientation becomes 1.
            mOrientation = PbSTD.StringToInt(orientation);
        }
        mTitleStr = title;
        mUrl = url;
    }

    private void loadUrlDelayed() {
        if(!TextUtils.isEmpty(mUrl)){
            // The 75 ms delay posts the load through the web view's queue rather than loading
            // during onPreCreated.
            mPbWebView.postDelayed(this::loadPageUrl, 75);
        }
    }

    private void loadPageUrl() {
        mPbWebView.loadUrl(mUrl);
    }

    public void initViewCtrl() {}

    @Override
    protected void onResume() {
        super.onResume();
        // Owner and receiver are reset on every resume, so bridge replies route to this page again
        // after another page was in front.
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);
        if(mOrientation == 1)
        {
            PbQualerexManager.getInstance().setOrientation(mOrientation);
        }
        // 监听网络状态变化
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is registered on each resume. onPause unregisters it, so at most one is
        // registered at a time.
        mNetworkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        registerReceiver(mNetworkReceiver, intentFilter);

        if (mPbWebView != null) {
            // The page reloads on every resume, including the return from the file chooser or
            // camera.
            mPbWebView.reload();
            mPbWebView.onPageShow();
        }
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            // Nulling the field stops onDestroy from unregistering it a second time, which Android
            // rejects with an IllegalArgumentException.
            mNetworkReceiver = null;
        }
        if (mPbWebView != null)
            mPbWebView.onPageHide();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            // Child views are removed before destroy so the WebView is torn down with no attached
            // children.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    //处理手势返回按钮
    public boolean canGoBack() {
        return mPbWebView != null && mPbWebView.canGoBack();
    }

    public void goBack() {
        if (mPbWebView != null) mPbWebView.goBack();
    }

    //处理H5关闭按钮
    public void closeH5Page() {
        if (mPbWebView != null)
            mPbWebView.onPageHide();
    }

    /**
     * Replaces any pending timer. The task runs on the Timer's own thread, so it posts
     * MSG_BACK_TIMEOUT to mHandler and the page callback runs in handleMessage.
     */
    private void startBackTimer() {
        cancelBackTimer();
        mBackTimer = new Timer();
        mBackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mBackTimer.cancel();

                Message message = new Message();
                message.what = MSG_BACK_TIMEOUT;
                mHandler.sendMessage(message);
            }
        }, 350);
    }

    private void cancelBackTimer() {
        if (mBackTimer != null)
            mBackTimer.cancel();

        mBackTimer = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With mbBackInfo, a press more than 350 ms after mkeyTime records the time and starts the
        // timer. A press within 350 ms cancels it and sends "2". For example, presses at 1000 and
        // 1200 ms give "2", while presses at 1000 and 1400 ms give "1" at about 1350 ms and start
        // a new timer. mkeyTime is not updated on the double press, so a third press within 350 ms
        // of the first also sends "2". Without mbBackInfo, web history is tried first, then the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mbBackInfo) {  //是否屏蔽手机的物理按键
                if (System.currentTimeMillis() - mkeyTime > 350) {
                    mkeyTime = System.currentTimeMillis();

                    startBackTimer();
                } else {
                    cancelBackTimer();

                    mPbWebView.backCallback("2");
                }
                return true;
            } else {
                if (canGoBack())        //webview返回
                {
                    goBack();
                    return true;
                }

                //关闭页面
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void showProgress() {
        // Closing first discards a showing dialog, so each call shows a fresh one. A dialog the
        // user cancelled is no longer showing, so it is kept and reused here.
        closeProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    protected void closeProgress() {
        // Acts only on a visible dialog. The field is nulled so the next showProgress builds a new
        // one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Asks the channel manager for channel ids tied to the stored phone number, then opens
     * MainActivity with those ids. Every failure path falls back to openDefaultAccountPage: no
     * URL, no phone, encoding error, HTTP failure, empty or unparsable reply, func other than 5,
     * or no ids.
     */
    public void procOpenAccount() {
        String url = PbGlobalData.getInstance().getPoboChannelMgrURL();
        if (url == null || url.isEmpty()) {
            openDefaultAccountPage();
            return;
        }
        PbAsyncHttpClient client = new PbAsyncHttpClient();
        String[] contentType = {"application/json;charset=UTF-8"};


        String phone = PbGlobalData.getInstance().getPhoneNum();

        StringEntity entity = null;

        try {
            if(phone == null || phone.isEmpty())
            {
                openDefaultAccountPage();
                return;
            }
            else
            {
                PbJSONObject body = new PbJSONObject();
                PbJSONObject ibody = new PbJSONObject();
                // The body nests the data as a JSON string, giving the shape
                // {"func":"5","data":"{\"phone\":\"…\"}"}.
                ibody.put("phone", "" + phone, false);
                body.put("func", "5", true);
                body.put("data", ibody.toJSONString(), true);

                String js = body.toJSONString();

                entity = new StringEntity(js, "utf-8");
                entity.setContentEncoding("UTF-8");
                entity.setContentType("application/json");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            openDefaultAccountPage();
            return;
        }

        client.post(this, url, entity, "application/json", new PbBinaryHttpResponseHandler(contentType) {

            @Override
            protected void handleMessage(Message msg) {
                try {
                    // Exceptions thrown while the base handler dispatches the response are caught
                    // here and turned into the default account page.
                    super.handleMessage(msg);
                } catch (Exception e) {
                    openDefaultAccountPage();
                }
            }

            @Override
            public void onSuccess(int statusCode, byte[] binaryData) {
                super.onSuccess(statusCode, binaryData);

                // Decoded with the platform default charset.
                String strResponse = new String(binaryData);

                if (strResponse == null || strResponse.isEmpty()) {
                    openDefaultAccountPage();
                    return;
                }

                JSONObject content = (JSONObject) JSONValue.parse(strResponse);

                if (content == null) {
                    openDefaultAccountPage();
                    return;
                }

                if (content != null) {
                    int func = PbSTD.StringToInt(content.getAsString("func"));
                    if (func == 5) {
                        JSONObject data = (JSONObject) content.get("data");
                        String qdbh = null;
                        String yybh = null;
                        if (data != null) {
                            // Only the first entry of "result" is used. CHANNEL_ID becomes qdbh
                            // and ORG_ID becomes yybh.
                            JSONArray result = (JSONArray) data.get("result");
                            if (result != null && result.size() > 0) {
                                JSONObject object = (JSONObject) result.get(0);
                                qdbh = (String) object.get("CHANNEL_ID");
                                yybh = (String) object.get("ORG_ID");
                            }
                        }

                        String broker = PbGlobalData.getInstance().getKaiHuBrokerId();

                        Intent intent = new Intent(PbWebViewBaseActivity.this, MainActivity.class);
                        intent.putExtra("brokerId", broker);
                        putPhoneNumber(intent);
                        if (qdbh == null || qdbh.isEmpty()) {
                            qdbh = "";
                        }
                        if (yybh == null || yybh.isEmpty()) {
                            yybh = "";
                        }
                        // The channel extra has the form "@" + yybh + "$" + qdbh. ORG_ID "A1" with
                        // an empty CHANNEL_ID gives "@A1$". If both are empty, the default page
                        // opens instead.
                        if (!qdbh.isEmpty() || !yybh.isEmpty()) {
                            String channel = "@" + yybh + "$" + qdbh;
                            intent.putExtra("channel", channel);
                            intent.putExtra("packName", "com.galrero.pbmobile");
                            startActivity(intent);
                        } else {
                            openDefaultAccountPage();
                        }
                    } else {
                        openDefaultAccountPage();
                    }
                } else {
                    openDefaultAccountPage();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                openDefaultAccountPage();
            }
        });
    }


    private void openDefaultAccountPage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("brokerId", PbGlobalData.getInstance().getKaiHuBrokerId());
        putPhoneNumber(intent);
        String qdbh = PbGlobalData.getInstance().getKaiHuQudao();
        String yybh = PbGlobalData.getInstance().getKaiHuYYB();
        if (qdbh != null && !qdbh.isEmpty() && yybh != null && !yybh.isEmpty()) {
            String channel = "@" + yybh + "$" + qdbh;
            intent.putExtra("channel", channel);
        } else if (yybh != null && !yybh.isEmpty()) {
            String channel = "@" + yybh + "$";
            intent.putExtra("channel", channel);
        } else if (qdbh != null && !qdbh.isEmpty()) {
            String channel = "@$" + qdbh;
            intent.putExtra("channel", channel);
        }
        intent.putExtra("packName", "com.galrero.pbmobile");
        startActivity(intent);
    }

    // 有手机号时附带到开户页面
    private void putPhoneNumber(Intent intent) {
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        // The mobile extra is added only for a non-empty stored phone number.
        if (!TextUtils.isEmpty(phoneNum)) {
            intent.putExtra("mobile", phoneNum);
        }
    }

    /**
     * 创建默认的文件选择Intent
     */
    private Intent createFileChooserIntent() {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] extraIntents = {createCameraIntent()};
        Intent chooserIntent = buildChooserIntent(extraIntents);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        return chooserIntent;
    }

    /**
     * 创建拍照的Intent
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Photos go to a "browser-photos" folder under public DCIM, named "<current millis>.jpg".
        // mkdirs does nothing when the folder already exists.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();

        mCameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraImagePath)));
        return cameraIntent;
    }

    /**
     * 用户选择Chooser Intent
     */
    private Intent buildChooserIntent(Intent... extraIntents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the three PayEgis handlers first, whatever the request code. Only
        // the file-chooser code is handled below.
        PayEgisManager.onActivityResult(requestCode, resultCode, intent, mHandler, PbWebViewBaseActivity.this);
        PayEgisRemote.onActivityResult(requestCode, resultCode, intent, mHandler, PbWebViewBaseActivity.this);
        PayEgisOcr.onActivityResult(requestCode, resultCode, intent, mHandler, PbWebViewBaseActivity.this);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (mUploadCallback == null) return;
                Uri result = (intent == null ? null : intent.getData());
                // The camera returns no data Uri, so the file written to mCameraImagePath is used
                // if it exists. A media-scan broadcast makes it appear in the gallery. If there is
                // neither a Uri nor a file, null is delivered.
                if (result == null) {
                    File capture = new File(mCameraImagePath);
                    if (capture.exists()) {
                        result = Uri.fromFile(capture);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }

                try {
                    if (mUploadCallback != null) {
                        mUploadCallback.onReceiveValue(result);
                        mUploadCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                // Cancelling still resolves the callback with null, so the page can start another
                // upload.
                if (mUploadCallback != null) {
                    mUploadCallback.onReceiveValue(null);
                    mUploadCallback = null;
                }
            }
        }
    }

    /**
     * Does nothing without a "Pbkey_H5_SHARE" entry. The type, url, title and des fields of that
     * JSON feed three share beans. desType "0", "1" and "2" tell the targets apart, and the "1"
     * bean carries no content text. Any parse or build error is swallowed and no popup is shown.
     */
    private void showShareDialog(Bundle bundle) {
        String sharedData = bundle.getString("Pbkey_H5_SHARE");
        if (sharedData == null) return;

        try {
            JSONObject json = (JSONObject) JSONValue.parse(sharedData);

            String contentType = json.getAsString("type");
            String url = json.getAsString("url");
            String title = json.getAsString("title");
            String des = json.getAsString("des");

            PbShareDataInterface.WxDataBean wxDataBeanToFriend = new PbShareDataInterface.WxDataBean();
            wxDataBeanToFriend.contentType = contentType;
            wxDataBeanToFriend.webShareUrl = url;
            wxDataBeanToFriend.title = title;
            wxDataBeanToFriend.content = des;
            wxDataBeanToFriend.desType = "0";
            wxDataBeanToFriend.appid = PbGlobalData.getInstance().getWXAppID();
            wxDataBeanToFriend.typeName = "微信";
            wxDataBeanToFriend.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            wxDataBeanToFriend.activity = this;

            PbShareDataInterface.WxDataBean wxDataBeanToFriendCircle = new PbShareDataInterface.WxDataBean();
            wxDataBeanToFriendCircle.contentType = contentType;
            wxDataBeanToFriendCircle.webShareUrl = url;
            wxDataBeanToFriendCircle.title = title;
            wxDataBeanToFriendCircle.desType = "1";
            wxDataBeanToFriendCircle.appid = PbGlobalData.getInstance().getWXAppID();
            wxDataBeanToFriendCircle.typeName = "朋友圈";
            wxDataBeanToFriendCircle.iconRes = R.drawable.pb_share_icon_wx_friends;
            wxDataBeanToFriendCircle.activity = this;

            PbShareDataInterface.QQDataBean qqDataBean = new PbShareDataInterface.QQDataBean();
            qqDataBean.contentType = contentType;
            qqDataBean.shareUrl = url;
            qqDataBean.title = title;
            qqDataBean.content = des;
            qqDataBean.desType = "2";
            qqDataBean.appid = PbGlobalData.getInstance().getQQAppID();
            qqDataBean.typeName = "QQ";
            qqDataBean.activity = this;
            qqDataBean.typeIconRes = R.drawable.pb_share_icon_qq;

            PbShareGridViewPopupWindow.onItemClick itemListener = new PbShareGridViewPopupWindow.onItemClick() {
                @Override
                public void onItemClick(PbShareInterface itemData, String shareTitle) {
                    // The page is told which share item was tapped through dataReturn, as
                    // functionNO "102001" with shareTap set to the item's title.
                    JSONObject object = new JSONObject();
                    object.put("functionNO", "102001");
                    object.put("shareTap", shareTitle);
                    mPbWebView.dataReturn(object.toString());

                }
            };

            PbShareManager.getInstance()
                    .setDatas(wxDataBeanToFriend, wxDataBeanToFriendCircle, qqDataBean)
                    .setCallback(itemListener)
                    .show(getWindow().getDecorView(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //for file choose in WebView
    class PbWebViewBaseChromeClient extends WebChromeClient {

        /**
         * Used only as the owner for the alert and confirm dialogs.
         */
        private Context mContext;

        public PbWebViewBaseChromeClient(Context context) {
            this.mContext = context;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app shows the dialog itself. The dialog cannot be dismissed
            // except by a button, so the JsResult is always confirmed or cancelled and the page's
            // confirm() call does not hang.
            new PbAlertDialog(mContext).builder().setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.confirm();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.cancel();
                }
            }).show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Same pattern as the confirm dialog, but with a single button that always confirms.
            new PbAlertDialog(mContext).builder().setTitle("提示").setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.confirm();
                }
            }).show();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            mUploadCallback = valueCallback;
            startActivityForResult(createFileChooserIntent(), FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Ignores the capture hint and uses the same chooser.
            openFileChooser(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Delegates with an empty accept type, which the chooser ignores anyway.
            openFileChooser(valueCallback, "");
        }
    }
}
