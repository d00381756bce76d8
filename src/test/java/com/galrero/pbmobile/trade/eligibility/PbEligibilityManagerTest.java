/*
 * Walks the suitability flow step by step. loginAndStart logs in through PbJYDataManager and
 * registers a handler on the top page's UI listener that records each answer's functionNO in
 * answered. It starts PbEligibilityManager once the login answer 6011 has arrived. await pumps the
 * main looper until a given function number is recorded, which lets the tests move through the
 * server exchange in order. Dialog buttons are found by their visible text with withText and
 * latestDialogView. The tests cover the low-level account's risk book, the start from the trade
 * login page, an account that skips the low-level steps, and the Utils flag rules.
 */
package com.galrero.pbmobile.trade.eligibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 适当性检查: 有温馨提示的账户先见温馨提示并确认(20011), 风险等级低于产品的账户再见低等级提示, 然后越级交易风险确认书,
 * 勾选同意后才能确认并记回服务器
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbEligibilityManagerTest {

	/**
	 * Function numbers of received answers in arrival order, filled by the handler and read by
	 * await. JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<Integer> answered = new ArrayList<>();

	private void loginAndStart(String account, String password) {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		// Clears the singleton's earlier connection data so a login from a previous test cannot be
		// picked up.
		jy.clearTradeConnectData();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbActivityStack.getInstance().addActivity(activity);
		// The id of the page just pushed is used both as owner and as receiver of the login, so
		// its answers reach the handler registered below.
		int page = PbUIManager.getInstance().getTopPageId();
		// 适当性流程的应答发给栈顶页面（PbUIManager 也交给管理器）
		PbUIManager.getInstance().getUIListener(page).regHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answered.add(msg.getData().getInt("functionNO"));
			}
		});
		int cid = jy.Request_Login(page, page, "", account, password, "", "", "", "", 0, "0");
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		// Builds trade data for the new cid and makes it the current user, which is where the
		// eligibility manager reads the account from.
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", account, "0", "", cid), data, cid);
		jy.setCurrentCid(cid);
		// The check starts only after the login answer has been recorded and the login flag set.
		await(6011);
		data.mTradeLoginFlag = true;
		PbEligibilityManager.getInstance().startProcessEligibility(cid);
	}

	private void await(int funcNo) {
		// 400 rounds of idling plus a 10 ms sleep bound the wait at about four seconds before the
		// test fails, naming the function number.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (answered.contains(funcNo)) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait quietly and leaves the outcome to the caller's next
				// assertion.
				return;
			}
		}
		fail("no answer to " + funcNo);
	}

	/**
	 * Depth-first search for the first shown TextView whose text matches exactly. Buttons and
	 * CheckBoxes match as TextView subclasses, and hidden views are skipped so that a button which
	 * is present but not shown is never returned.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Searches only the most recently shown dialog.
	 */
	private static View latestDialogView(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return withText(dialog.getWindow().getDecorView(), text);
	}

	@Test
	public void lowRiskAccountConfirmsTheRiskBookBeforeTrading() {
		loginAndStart("10001", "111111");
		await(20010);
		// The answer to 20010 brings up the warm-tip dialog.
		assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "温馨提示") != null);
		latestDialogView("确认").performClick();
		await(20011);
		await(20001);
		// 等级 1 不高于最低等级 2: 低等级提示, 确认后发 20004 并问越级风险确认书
		latestDialogView("确认").performClick();
		await(20007);
		View confirm = latestDialogView("确认");
		// Confirm stays disabled until the agreement box is ticked.
		assertFalse(confirm.isEnabled());
		CheckBox agree = (CheckBox) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我已阅读并同意");
		agree.performClick();
		// Lets the checkbox listener's change to the confirm button take effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		await(20008);
		// 20004 was already sent when the low-level notice was confirmed, before the risk book
		// appeared.
		assertTrue(answered.contains(20004));
		await(9134);
	}

	/** 交易登录页登录成功后开始适当性流程：等级低的账户看到低等级提示 */
	@Test
	public void tradeLoginStartsTheCheck() throws Exception {
		PbJYDataManager.getInstance().clearTradeConnectData();
		// A plain activity is pushed first so the stack has a top page when the login page starts
		// the check.
		PbActivityStack.getInstance().addActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Activity login = Robolectric.buildActivity(PbTradeLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_trade_login_account)).setText("10001");
		((EditText) login.findViewById(R.id.edit_trade_login_password)).setText("111111");
		login.findViewById(R.id.btn_trade_login).performClick();
		PbTradeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogView("确认") != null);
		// After a successful login the login page finishes while the eligibility dialog is shown.
		assertTrue(login.isFinishing());
	}

	@Test
	public void accountAboveTheProductLevelGoesStraightOn() {
		loginAndStart("20001", "222222");
		await(20001);
		// This account gets 20001 and then 9134 with no low-level or risk-book step in between.
		await(9134);
		// 投资关怀信息: 确认后问证件有效期
		latestDialogView("确认").performClick();
		await(6406);
		assertFalse(answered.contains(20007));
		assertFalse(answered.contains(20004));
	}

	@Test
	public void quitRulesOfTheFlags() {
		// forceQuit is true for "1" and false for null; requireBypassInvestAgreement is true for
		// "1" and false for "0"; isEmpty accepts null.
		assertTrue(Utils.forceQuit("1"));
		assertFalse(Utils.forceQuit(null));
		assertTrue(Utils.requireBypassInvestAgreement("1"));
		assertFalse(Utils.requireBypassInvestAgreement("0"));
		assertTrue(Utils.isEmpty(null));
	}
}
