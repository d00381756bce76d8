/*
 * Logs in to trading with the fund account and trade password, then reports the result on this
 * page or hands off to the host activity. login() checks the input, sends Request_Login and
 * registers a PbUser and PbTradeData under the returned cid before any reply arrives.
 * handleMessage runs on the main thread and accepts only the 6011 reply carrying that cid.
 * onLoginReturn then either drops the failed connection and shows the server's reason, or marks
 * the account logged in, makes it current, starts the online timer and eligibility checks, and
 * tells a PbOnTradeFragmentListener host to move on.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbOnTradeFragmentListener;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;

/**
 * 交易登录: 资金账号和交易密码经 PbJYDataManager 登录, 登录应答(6011)成功后通知宿主
 * (PbOnTradeFragmentListener), 失败时显示服务器返回的原因
 */
public class PbTradeLoginFragment extends PbBaseFragment implements View.OnClickListener {

    /**
     * Serves as page id, owner and receiver at once, and is passed as owner and receiver to every
     * PbJYDataManager call here.
     */
    private static final int LOGIN_PAGE_ID = 802002;
    private static final int FUNC_LOGIN = 6011;

    private String mLoginType;
    private boolean mUseLoginType;
    private boolean mQuickTrade;
    /**
     * Connection id of the login still waiting for a reply, or -1 when there is none.
     * onLoginReturn resets it to -1, so a second reply for the same login no longer matches.
     */
    private int mLoginCid = -1;

    private EditText accountEdit;
    private EditText passwordEdit;
    private RadioGroup loginTypeGroup;
    private TextView tipView;
    private View loginButton;

    /**
     * useLoginType 为 true 时只用传入的登录类型, 否则由用户选择股票或期权
     */
    public void setLoginType(String loginType, boolean useLoginType) {
        mLoginType = loginType;
        // An empty type never locks the choice: setLoginType("", true) leaves the flag false, and
        // the radio group decides.
        mUseLoginType = useLoginType && !TextUtils.isEmpty(loginType);
    }

    /**
     * 快速交易时页面带返回按钮
     */
    public void setQuickTrade(boolean quickTrade) {
        mQuickTrade = quickTrade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerId = LOGIN_PAGE_ID;
        mOwner = LOGIN_PAGE_ID;
        mReceiver = LOGIN_PAGE_ID;
        // Replies are handled on the main looper, so handleMessage and onLoginReturn can touch
        // views directly.
        mBaseHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pb_trade_login_fragment, null);
        accountEdit = (EditText) view.findViewById(R.id.edit_trade_login_account);
        passwordEdit = (EditText) view.findViewById(R.id.edit_trade_login_password);
        loginTypeGroup = (RadioGroup) view.findViewById(R.id.rg_trade_login_type);
        tipView = (TextView) view.findViewById(R.id.tv_trade_login_tip);
        loginButton = view.findViewById(R.id.btn_trade_login);
        loginButton.setOnClickListener(this);
        View backView = view.findViewById(R.id.img_public_head_left_back);
        // initView reads mQuickTrade and mUseLoginType, so setQuickTrade and setLoginType must be
        // called before the view is built.
        backView.setVisibility(mQuickTrade ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);
        loginTypeGroup.setVisibility(mUseLoginType ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_trade_login) {
            login();
        }
    }

    private String getLoginType() {
        if (mUseLoginType) {
            return mLoginType;
        }
        // The option radio button gives "6"; any other checked button, or none at all, gives "0".
        return loginTypeGroup.getCheckedRadioButtonId() == R.id.rb_trade_login_option ? "6" : "0";
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // The account is trimmed, but the password is sent exactly as typed.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showTip("请输入资金账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip("请输入交易密码");
            return;
        }
        String loginType = getLoginType();
        // 短信验证过的手机号随登录送出
        String mobile = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");
        int cid = PbJYDataManager.getInstance().Request_Login(mOwner, mReceiver, "", account, password, "",
                mobile, "", "", 0, loginType);
        // A cid of zero or below means no request went out. Nothing is registered and the button
        // stays enabled.
        if (cid <= 0) {
            showTip("交易连接失败");
            return;
        }
        // 应答到来前登记账户, 以便按连接号取到登录类型
        PbModuleObject tradeModule = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
        PbTradeData tradeData = new PbTradeData(tradeModule);
        tradeData.cid = cid;
        tradeData.zjzh = account;
        tradeData.mTradeAccount = account;
        PbJYDataManager.getInstance().addUserAndTradeData(new PbUser("", account, loginType, "", cid), tradeData, cid);
        mLoginCid = cid;
        // The button stays disabled until the matching reply arrives, so a second login cannot
        // start meanwhile.
        loginButton.setEnabled(false);
        showTip("正在登录...");
    }

    private boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Anything that is not a 1000 message for 6011 with this login's cid returns false and is
        // left unhandled.
        if (msg.what != 1000 || data.getInt("functionNO") != FUNC_LOGIN || data.getInt("reservId") != mLoginCid) {
            return false;
        }
        JSONObject jData = (JSONObject) data.getSerializable("jData");
        // Field "1" holds the result code and "2" the message. A missing jData counts as code -1,
        // which is a failure shown with the default text.
        onLoginReturn(jData == null ? -1 : PbSTD.StringToInt(jData.getAsString("1")),
                jData == null ? null : jData.getAsString("2"));
        return true;
    }

    private void onLoginReturn(int errorCode, String errorMsg) {
        int cid = mLoginCid;
        mLoginCid = -1;
        loginButton.setEnabled(true);
        PbJYDataManager manager = PbJYDataManager.getInstance();
        // Only negative codes are failures; 0 and above count as success.
        if (errorCode < 0) {
            // 登录失败的账户断开并移除
            manager.clearHistoryConnData(mOwner, mReceiver);
            showTip(TextUtils.isEmpty(errorMsg) ? "登录失败" : errorMsg);
            return;
        }
        // This is the trade data that login() registered for this cid; setting the flag marks it
        // as logged in.
        PbTradeData tradeData = manager.getCurrentTradeData(cid);
        tradeData.mTradeLoginFlag = true;
        String loginType = manager.getUserByCid(cid).loginType;
        // 同一登录类型只保留本次登录的账户
        manager.checkLoginTypeAccounts(mOwner, mReceiver, loginType, cid);
        manager.setCurrentCid(cid);
        // The lock timeout is read from the trade data registered at login.
        manager.startTradeOnlineTimer(mOwner, mReceiver, tradeData.mTradeLockTimeout);
        // 登录后查账户的适当性, 需要时提示并确认
        PbEligibilityManager.getInstance().startProcessEligibility(cid);
        showTip("");
        // If the host is not a PbOnTradeFragmentListener, the page simply stays where it is with
        // the tip cleared.
        if (getActivity() instanceof PbOnTradeFragmentListener) {
            ((PbOnTradeFragmentListener) getActivity()).gotoTradeGuideFragment(loginType);
        }
    }

    private void showTip(String tip) {
        tipView.setText(tip);
    }
}
