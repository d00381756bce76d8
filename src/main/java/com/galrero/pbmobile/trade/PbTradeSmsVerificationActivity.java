/*
 * Runs the trade registration phone check in one of two modes, chosen by the IsUploadType extra.
 * In download mode the user types a phone number and asks the trade server for a code, then sends
 * the phone number and the typed code back for checking. In upload mode the screen shows a locally
 * generated code and a target number, lets the user text that code from the phone's SMS app, and
 * then asks the server what it received. Requests run on short-lived threads, and their replies
 * come back through MyHandler, keyed by function number. A single java.util.Timer guards each
 * pending request, and an optional risk-disclosure agreement must be read and ticked before the
 * download-mode check is sent.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.pbmobile.customui.pbytzui.PbRiskBookDialog;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbFileUtils;
import com.galrero.uimanager.data.PbJYDataManager;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Seconds the risk-book confirm button counts down on first reading; the number also appears
     * in the button label, e.g. "确认(3)".
     */
    final static int COUNTDOWN_SECONDS = 3;
    /**
     * Seconds before a pending request's timer fires; startVerifyTimer multiplies by 1000L, so 10
     * becomes a 10000 ms delay.
     */
    private static final int MAX_TIMEOUT = 10;
    /**
     * Holds the activity only weakly, so messages still queued after the activity is gone are
     * dropped in handleMessage instead of keeping the activity alive.
     */
    private final MyHandler handler = new MyHandler(this);

    private TextView titleView;
    private ImageView backImage;
    private TextView msgView;
    private TextView phoneView;
    private Button registerUpButton;
    private Button verifyUpButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private PbTimeButton getCodeButton;
    private Button verifyDownButton;
    private String phoneNumber = "";
    /**
     * In download mode this is the code the user typed; in upload mode it is the locally generated
     * code that is shown, put in the SMS body and compared against the server reply.
     */
    private String verifyCode = "";
    private boolean isUploadType;
    private String smsNumber;
    private String loginType;
    /**
     * Gate for ticking the agreement box; it becomes true only when the risk-book dialog is
     * confirmed, or from the start when the risk book is disabled.
     */
    private boolean riskBookRead = false;
    private boolean disableTestVerify;
    private boolean showRiskBook;

    /**
     * Request id returned by the code request or the upload check. It stays -1 until a request
     * returns one and is reset to -1 on a failed code reply, and verifySmsCode refuses to check
     * while it is negative.
     */
    private int verifyRequestId = -1;
    /**
     * At most one timer exists at a time, because startVerifyTimer always cancels the previous one
     * before creating another.
     */
    private Timer verifyTimer;
    /**
     * Request numbers of the first check and its retry, at index 0 and 1. A check reply is acted
     * on only when its request number matches one of them, after which both are set back to -1.
     */
    public int[] mRequestCode = new int[2];

    private TextView riskNoticeView;
    private PbRiskBookDialog riskBookDialog;
    private CheckBox riskBookCheckBox;
    private PbAlertDialog alertDialog;
    RiskBookClickListener riskBookListener = new RiskBookClickListener();
    private String riskBookText;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_sms_verify_activity);
        PbSystemBarEngine engine = new PbSystemBarEngine(this);
        engine.setBlueStatusBarTint();

        loginType = getIntent().getStringExtra("LoginType");
        isUploadType = getIntent().getBooleanExtra("IsUploadType", false);
        disableTestVerify = getIntent().getBooleanExtra("disabletestverify", false);//是否禁用测试账号
        showRiskBook = getIntent().getBooleanExtra("showriskbook", false);//是否启用风险揭示书
        smsNumber = getIntent().getStringExtra("smsnumber");
        // A null or empty smsnumber extra falls back to a fixed number, which the upload layout
        // shows as the SMS target.
        if (TextUtils.isEmpty(smsNumber)) {
            smsNumber = "10000000000";
        }

        // Both inherited fields are set before initViews, so they are in place before any click
        // can send a request.
        mPagerId = 802006;
        mBaseHandler = handler;
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易注册");
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        // Only one of the two layouts is shown and wired, and the other mode's view fields stay
        // null. Methods such as requestSmsCode or fillUpLayout must therefore run only in their
        // own mode.
        if (isUploadType) {
            initUpLayout();
        } else {
            initDownLayout();
        }
        PbActivityUtils.screenSecureForActivity(this, true);
    }

    private void initDownLayout() {
        findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.edit_register_phonenum);
        codeEdit = (EditText) findViewById(R.id.edit_register_yzm);
        getCodeButton = (PbTimeButton) findViewById(R.id.btn_register_hqyzm);
        // requestSmsCode sets this button's work flag to true only when a phone number was
        // entered, and to false otherwise.
        getCodeButton.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
                .setLenght(60000);
        getCodeButton.setOnClickListener(this);
        verifyDownButton = (Button) findViewById(R.id.btn_sms_verify_down);
        verifyDownButton.setOnClickListener(this);

        initRiskBookViews();
    }

    private void initRiskBookViews() {
        riskBookCheckBox = (CheckBox) findViewById(R.id.checkbox_risk_book);
        riskNoticeView = (TextView) findViewById(R.id.tv_notice_risk_book);

        // When enabled, the box starts unticked and unread. When disabled, riskBookRead is forced
        // to true so the agreement checks in verifySmsCode never block.
        if (isRiskBookEnabled()) {
            riskBookCheckBox.setVisibility(View.VISIBLE);
            riskNoticeView.setVisibility(View.VISIBLE);
            riskBookRead = false;
            riskBookCheckBox.setOnCheckedChangeListener(riskBookListener);

            String head = getString(R.string.IDS_sms_verify_risk_book_text1);
            String link = getString(R.string.IDS_sms_verify_risk_book_text3);
            setRiskBookSpan(head, link);
        } else {
            riskBookCheckBox.setVisibility(View.GONE);
            riskNoticeView.setVisibility(View.GONE);
            riskBookRead = true;
        }
    }

    /**
     * Builds head followed by link, then colours only the link part and makes only it clickable.
     * With a 5-character head and a 4-character link, both spans cover indices 5 to 9, so tapping
     * the head text does nothing.
     */
    private void setRiskBookSpan(String head, String link) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(head);
        spanStr.append(link);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(com.galrero.pbmobile.R.color.pb_color1)), head.length(),
                head.length() + link.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new NolineClickSpan() {
                            @Override
                            public void onClick(View view) {
                                showRiskBookDialog();
                            }
                        }, head.length(),
                head.length() + link.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without the LinkMovementMethod set below, the click span would not receive taps.
        riskNoticeView.setText(spanStr);

        //设置文本可响应超链接
        riskNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置textview的点击事件背景色为全透明
        riskNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    /**
     * Shows head followed by the risk-book link text in bold, as a plain notice whose confirm
     * button only closes it.
     */
    private void showRiskBookAlert(String head) {
        final SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append(head);
        String link = getResources().getString(R.string.IDS_sms_verify_risk_book_text3);
        spanStr.append(link);
        spanStr.setSpan(new StyleSpan(Typeface.BOLD),
                head.length(),
                head.length() + link.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Any earlier notice is dismissed first so repeated prompts never stack;
        // showRiskBookDialog also clears this field before opening the full text.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new PbAlertDialog(this).builder()
                .setMsg(spanStr)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }

    //风险揭示书点击监听
    class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Before the risk book is confirmed, any change to the box shows the read-first notice and
         * forces the box back to unchecked. Once onRiskBookConfirmed has set riskBookRead,
         * checking passes through untouched.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == riskBookCheckBox.getId()) {
                if (!riskBookRead) {
                    String hint = "请先阅读\n";
                    showRiskBookAlert(hint);
                    riskBookCheckBox.setChecked(false);
                }
            }
        }
    }

    private static class MyHandler extends PbHandler {
        private final WeakReference<PbTradeSmsVerificationActivity> activityRef;

        public MyHandler(PbTradeSmsVerificationActivity activity) {
            activityRef = new WeakReference<PbTradeSmsVerificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PbTradeSmsVerificationActivity activity = activityRef.get();
            if (null == activity)
                return;
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Only the module, request and function numbers are used; the value returned for
            // reservId is discarded.
            int moduleID = (int) bundle.getInt("moduleId");//取出模块ID
            bundle.getInt("reservId");//保留字段
            int requestNO = (int) bundle.getInt("requestNO");//取出请求号
            int functionNO = (int) bundle.getInt("functionNO");//取出功能号

            JSONObject jData;
            int retCode = -1;
            String errorMsg;
            switch (moduleID) {
                case 90002://交易模块
                    switch (msg.what) {
                        case 1000://请求成功
                            jData = (JSONObject) bundle.getSerializable("jData");
                            if (jData == null) {
                                return;
                            }
                            // The result code is the integer under key "1" of the reply; a
                            // negative value counts as failure for all three functions.
                            retCode = PbSTD.StringToInt(jData.getAsString("1"));
                            switch (functionNO) {
                                case 6403://获取短信验证码
                                    // The code-request reply stops its timeout. A failed reply
                                    // resets verifyRequestId to -1, so the verify button then asks
                                    // for a new code.
                                    activity.stopVerifyTimer();
                                    if (retCode >= 0) {
                                        activity.showToast("验证码已发出，请注意查收");
                                    } else {
                                        errorMsg = "验证码请求失败";
                                        activity.verifyRequestId = -1;
                                        activity.showAlert(errorMsg);
                                    }
                                    break;
                                case 6404://校验短信验证码
                                    // Replies to the first check and to its retry are handled the
                                    // same way. A reply whose request number matches neither is
                                    // ignored, including a late second reply after the first has
                                    // already reset both slots.
                                    if (requestNO == activity.mRequestCode[0]) {
                                        activity.mRequestCode[0] = -1;
                                        activity.mRequestCode[1] = -1;
                                        activity.stopVerifyTimer();

                                        if (retCode >= 0) {
                                            activity.showVerifySuccess();
                                        } else {
                                            errorMsg = "验证失败,请重新获取验证码";
                                            activity.showAlert(errorMsg);
                                        }
                                    } else if (requestNO == activity.mRequestCode[1]) {
                                        activity.mRequestCode[0] = -1;
                                        activity.mRequestCode[1] = -1;
                                        activity.stopVerifyTimer();

                                        if (retCode >= 0) {
                                            activity.showVerifySuccess();
                                        } else {
                                            errorMsg = "验证失败,请重新获取验证码";
                                            activity.showAlert(errorMsg);
                                        }
                                    }

                                    break;
                                case 6405://上行短信校验
                                    activity.stopVerifyTimer();
                                    activity.checkUploadVerifyReply(jData);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    private void initUpLayout() {
        findViewById(R.id.ll_smsverify_up_type).setVisibility(View.VISIBLE);
        registerUpButton = (Button) findViewById(R.id.btn_sms_register_up);
        registerUpButton.setOnClickListener(this);
        verifyUpButton = (Button) findViewById(R.id.btn_sms_verify_up);
        verifyUpButton.setOnClickListener(this);
        msgView = (TextView) findViewById(R.id.yhmsg);
        phoneView = (TextView) findViewById(R.id.yhphone);
        fillUpLayout();
    }

    /**
     * Called once from initUpLayout, so the code is generated once per activity instance and stays
     * the same for the SMS body and the later comparison.
     */
    private void fillUpLayout() {
        phoneView.setText(smsNumber);
        verifyCode = generateCode();
        msgView.setText(verifyCode);
    }

    /**
     * Builds six digits from SecureRandom, then appends the last two characters of the code
     * object's identity hash as a string, or two more random digits if that string is shorter than
     * two. For example, digits "482913" with hash "12345678" give "48291378".
     */
    private String generateCode() {
        Random random = new SecureRandom();
        String code = new String();
        for (int i = 0; i < 6; i++) {
            code += random.nextInt(10);
        }
        String hash = String.valueOf(System.identityHashCode(code));
        if (hash.length() >= 2) {
            code += hash.substring(hash.length() - 2, hash.length());
        } else {
            code = code + random.nextInt(10) + random.nextInt(10);
        }
        return code;
    }

    /**
     * Stopping the timer here means a pending request no longer raises a timeout alert or a retry
     * while the screen is not visible; its reply can still arrive through the handler.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopVerifyTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and pending timer posts for this handler, and stops the risk-book
        // dialog's countdown so it does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_register_hqyzm) {
            requestSmsCode();
        } else if (id == R.id.btn_sms_verify_down) {
            verifySmsCode(false);
        } else if (id == R.id.btn_sms_register_up) {
            sendSmsToPhone();
        } else if (id == R.id.btn_sms_verify_up) {
            startUploadVerify();
        }
    }

    /**
     * Clears the previous request id first, so a verify tap during the new request is refused.
     * With a number entered, it starts a plain timeout timer and sends the request on a new
     * thread, which stores the id when the call returns.
     */
    private void requestSmsCode() {
        verifyRequestId = -1;
        phoneNumber = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            getCodeButton.setWorkFlag(true);
            startVerifyTimer(false);
            Thread networkThread = new Thread(this::requestSmsCodeFromServer);
            networkThread.start();
        } else {
            getCodeButton.setWorkFlag(false);
            String title = "手机号码不能为空，请重新输入！";
            showAlert(title);
        }
    }

    private void requestSmsCodeFromServer() {
        verifyRequestId = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(mPagerId, mPagerId, phoneNumber, loginType);
    }

    /**
     * Checks in order: both fields filled, risk book read and ticked, test account, code already
     * requested. A button tap passes false, which sends the check with last argument 0 and arms a
     * timer that calls this method again with true after MAX_TIMEOUT seconds. That retry sends
     * with 1 and arms only a plain timeout, so at most one retry follows each tap.
     */
    private void verifySmsCode(boolean first) {
        phoneNumber = phoneEdit.getText().toString();
        verifyCode = codeEdit.getText().toString();
        String error;
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            error = "手机号码或验证码不能为空，请重新输入！";
            showAlert(error);
            return;
        }

        //判断风险揭示书
        if (isRiskBookEnabled()) {
            if (!riskBookRead) {
                error = "请先阅读\n";
                showRiskBookAlert(error);
                return;
            } else if (!riskBookCheckBox.isChecked()) {
                error = "请选勾选 我已阅读并同意 \n";
                showRiskBookAlert(error);
                return;
            }
        }

        // A test-account match skips the server check and shows success directly; the
        // disabletestverify extra turns this off.
        if (isTestAccount()) {
            showVerifySuccess();
            return;
        }

        if (verifyRequestId < 0) {
            error = "未获取验证码，请重新点击获取验证码！";
            showAlert(error);
            return;
        }

        Thread verifyThread;
        if (!first) {
            startVerifyTimer(true);
            verifyThread = new Thread(this::checkSmsCodeFirst);
        } else {
            startVerifyTimer(false);
            verifyThread = new Thread(this::checkSmsCodeSecond);
        }
        verifyThread.start();
    }

    private void checkSmsCodeFirst() {
        mRequestCode[0] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(verifyRequestId, mPagerId, mPagerId, phoneNumber, verifyCode, 0);
    }

    private void checkSmsCodeSecond() {
        mRequestCode[1] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(verifyRequestId, mPagerId, mPagerId, phoneNumber, verifyCode, 1);
    }

    /**
     * True only when the disabletestverify extra was false and both the phone number and the typed
     * code equal fixed values, compared ignoring case.
     */
    private boolean isTestAccount() {
        return !disableTestVerify && "19912345678".equalsIgnoreCase(phoneNumber) && "123456".equalsIgnoreCase(verifyCode);
    }

    /**
     * Opens the SMS app addressed to the number in phoneView, with the generated code as the body.
     * Nothing is sent from here, so the user must send the message before tapping verify.
     */
    private void sendSmsToPhone() {
        Uri smsToUri = Uri.parse("smsto:" + phoneView.getText().toString());
        Intent smsToIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        smsToIntent.putExtra("sms_body", verifyCode);
        startActivity(smsToIntent);
    }

    private void startUploadVerify() {
        startVerifyTimer(false);
        Thread networkThread = new Thread(this::checkSmsCodeUpload);
        networkThread.start();
    }

    /**
     * Runs on a worker thread. A negative request id means the request was not sent, so the timer
     * is stopped and the error alert is moved to the UI thread.
     */
    private void checkSmsCodeUpload() {
        verifyRequestId = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(mPagerId, mPagerId, verifyCode, loginType);
        if (verifyRequestId < 0) {
            stopVerifyTimer();
            runOnUiThread(this::showConnectError);
        }
    }

    private void showConnectError() {
        showAlert("交易连接失败");
    }

    /**
     * Each call opens a new dialog; its confirm button only closes it.
     */
    private void showAlert(String title) {
        new PbAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg(title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    protected void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * The activity finishes only from this dialog's confirm button, after phoneNumber is saved, so
     * on success the screen stays open until the user confirms.
     */
    private void showVerifySuccess() {
        new PbAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("手机号验证完成")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLoginPhone();
                        PbTradeSmsVerificationActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * In upload mode phoneNumber holds the value taken from the server reply; in download mode it
     * holds the typed number. Either is stored under SmsVerifyPhoneNum in tradeLoginConfig.
     */
    private void saveLoginPhone() {
        PbPreferenceEngine.getInstance().saveString("tradeLoginConfig", "SmsVerifyPhoneNum", phoneNumber);
    }

    /**
     * Reads only the first entry of the data array, takes the phone number from key "281" and
     * compares key "357" with the generated code, ignoring case. An absent or empty array shows
     * the text under key "2" as the error.
     */
    private void checkUploadVerifyReply(JSONObject datas) {
        JSONArray array = (JSONArray) datas.get("data");
        if (array != null && !array.isEmpty()) {
            JSONObject data = (JSONObject) array.get(0);
            phoneNumber = data.getAsString("281");
            String code = data.getAsString("357");
            if (verifyCode.equalsIgnoreCase(code)) {
                showVerifySuccess();
            } else {
                String error = "验证请求失败,请重新验证";
                showAlert(error);
            }
        } else {
            String error = (String) datas.get("2");
            showAlert(error);
        }
    }

    /**
     * The task fires once after MAX_TIMEOUT seconds on the timer's own thread and is posted
     * through handler, so the retry or the timeout alert runs on the handler's thread. The first
     * flag chooses a retry of the check instead of the timeout alert.
     */
    public void startVerifyTimer(boolean first) {
        stopVerifyTimer();
        verifyTimer = new Timer();
        verifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // UI thread
                handler.post(() -> {
                    if (first) {
                        verifySmsCode(true);
                    } else {
                        processTimeout();
                    }
                });
            }
        }, MAX_TIMEOUT * 1000L);
    }

    /**
     * Does nothing beyond clearing the field when no timer is pending; it is called from the UI
     * thread and from worker threads.
     */
    public void stopVerifyTimer() {
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        verifyTimer = null;
    }

    public void processTimeout() {
        showAlert("请求超时");
    }

    /**
     * Closes any open notice and any earlier risk-book dialog, then shows the text, which is
     * loaded from assets once and cached in riskBookText. On first reading the confirm label
     * carries the count and a COUNTDOWN_SECONDS countdown starts; once the book has been read, the
     * button is enabled at once.
     */
    private void showRiskBookDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }
        //风险揭示书内容未加载时从assets中读取
        String content = "";
        if (TextUtils.isEmpty(riskBookText)) {
            content = loadRiskBookText();
        } else {
            content = riskBookText;
        }

        String buttonText = "确认";
        if (!riskBookRead) {
            buttonText = String.format("确认(%d)", COUNTDOWN_SECONDS);
        }
        riskBookDialog = new PbRiskBookDialog(this).builder()
                .setTitle(getRiskBookTitle())
                .setMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(buttonText, this::onRiskBookConfirmed);
        riskBookDialog.show();

        if (!riskBookRead) {
            riskBookDialog.startCountDown(COUNTDOWN_SECONDS);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
    }

    private String loadRiskBookText() {
        riskBookText = PbFileUtils.readAssetsTxt(this, "PbOptionRiskDisclosure");
        return riskBookText;
    }

    /**
     * riskBookRead is set before the box is ticked, so the change listener sees the book as read
     * and leaves the tick in place.
     */
    private void onRiskBookConfirmed(View view) {
        riskBookRead = true;
        riskBookCheckBox.setChecked(true);
    }

    private String getRiskBookTitle() {
        return getResources().getString(R.string.IDS_sms_verify_risk_book_text2);
    }

    private boolean isRiskBookEnabled() {
        return showRiskBook;
    }
}
