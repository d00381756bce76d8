/*
 * Drives the PbBindAccountManager singleton end to end against PbStubHttpServer. A cloud
 * certification login fills the global token, a trade login installs the current account, and
 * startBindingAccount asks the server and then opens PbCloudBindDialogActivity prompts. The test
 * reads each prompt from the started-activity queue and answers it by clicking a dialog button.
 * Server work is asynchronous, so waitFor polls the status and user id. Calls must run in order:
 * cloud login, then trade login, then startBindingAccount. setUp starts the stub and clears
 * connections and bind info so tests don't leak state.
 */
package com.galrero.uimanager.data.cloudtrade;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.stubs.web.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager.BindStatus;
import com.galrero.uimanager.sdk.pbcloudcertify.PbLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 云交易绑定：云认证登录后，绑定当前交易账号、查询绑定与条件单、以另一账号替换（解绑旧的），以及拒绝的各种情况
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbBindAccountManagerTest {

	private final PbBindAccountManager manager = PbBindAccountManager.getInstance();

	/**
	 * Request_Login returns the cid that the new PbTradeData and PbUser are stored under, and the
	 * trade module is fetched from the platform controller into the data's module object.
	 * Connections are not cleared here, so a second call adds another account and makes it
	 * current.
	 */
	private static void tradeLogin(String account, String pwd) {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		int cid = jy.Request_Login(0, 0, "", account, pwd, "", "", "", "", 0, "0");
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", account, "0", "0", cid), data, cid);
		jy.setCurrentCid(cid);
	}

	/** 云认证登录（网络请求，不在主线程） */
	private static void cloudLogin(String name, String pwd) throws InterruptedException {
		// The login makes a network request, so it runs off the main thread. join() ensures the
		// token is stored before the caller goes on.
		Thread t = new Thread(() -> new PbLogin().loginCloudCertifyServerWithUserAccount(name, pwd, "dev"));
		t.start();
		t.join();
	}

	/** 管理器打开的下一个提示页 */
	private static Intent nextPopup() throws InterruptedException {
		// The manager opens its prompt only after the server answers, so this polls until an
		// activity is queued. getNextStartedActivity then consumes it, so each prompt is read
		// once.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void confirm(Intent popup) {
		// Building the activity from the intent shows its dialog; the positive button confirms the
		// prompt.
		Robolectric.buildActivity(PbCloudBindDialogActivity.class, popup).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_alert_pos).performClick();
	}

	@Before
	public void setUp() {
		PbStubHttpServer.start();
		PbJYDataManager.getInstance().clearTradeConnectData();
		manager.clearBindedUserInfo();
	}

	@Test
	public void bindsListsAndReplacesTheTradeAccount() throws Exception {
		cloudLogin("13800000001", "abc123");
		tradeLogin("10001", "111111");
		manager.startBindingAccount();
		Intent popup = nextPopup();
		assertEquals("是否绑定当前交易账号", popup.getStringExtra("dialog_content"));
		confirm(popup);
		// Both conditions are awaited, because the status and the user id may not be set together.
		waitFor(() -> manager.getBindStatus() == BindStatus.BINDED_STATUS && !manager.getUserId().isEmpty());
		String firstBind = manager.getUserId();

		// 已绑定：再次开始时服务器列出该绑定，直接完成
		boolean[] done = { false };
		manager.setOnBindSuccessfulListener(() -> done[0] = true);
		manager.startBindingAccount();
		waitFor(() -> done[0]);
		// 绑定后可查询条件单
		PbYunJYManager.getInstance(null).queryYunConditions(1);
		waitFor(() -> PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithCC("SSE", "600000", "1", "0") != null
				&& PbYunJYManager.getInstance(null).getYunTradeZSZYJArrayWithCC("SSE", "600000", "1", "0").size() == 1);

		// 同一登录类型换成另一账号：提示替换，确认后解绑旧账号并绑定新账号
		tradeLogin("20001", "222222");
		manager.startBindingAccount();
		popup = nextPopup();
		// A replacement prompt carries isReplace and the old bind id under BINDID, which the
		// manager uses to unbind the first account after the user confirms.
		assertTrue(popup.getBooleanExtra("isReplace", false));
		assertEquals(firstBind, popup.getStringExtra(PbBindAccountManager.BINDID));
		confirm(popup);
		waitFor(() -> manager.getBindStatus() == BindStatus.BINDED_STATUS && !manager.getUserId().isEmpty());
		assertTrue(!firstBind.equals(manager.getUserId()));
	}

	@Test
	public void cancelledBindingBindsNothingAndIsOfferedAgain() throws Exception {
		cloudLogin("13800000002", "abc123");
		tradeLogin("10001", "111111");
		manager.startBindingAccount();
		Robolectric.buildActivity(PbCloudBindDialogActivity.class, nextPopup()).setup();
		// Cancelling sets USER_CANCEL at once, which is why the next line asserts without waiting.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		assertEquals(BindStatus.USER_CANCEL, manager.getBindStatus());

		// 每次开始都重新取当前用户，取消不被记住；服务器上没有绑定，再次提示绑定
		manager.startBindingAccount();
		assertEquals("是否绑定当前交易账号", nextPopup().getStringExtra("dialog_content"));
	}

	@Test
	public void refusesVisitorsZeroUserIdsAndStaleTokens() throws Exception {
		// With an empty token object, the status reads VISITOR_NO_TOKEN right after trade login,
		// without startBindingAccount being called.
		PbGlobalData.getInstance().setCloudCertifyTokenInfo(new net.minidev.json.JSONObject());
		tradeLogin("10001", "111111");
		assertEquals(BindStatus.VISITOR_NO_TOKEN, manager.getBindStatus());

		// 云认证 userId 为 0 的账户不绑定
		cloudLogin("13800000000", "abc123");
		manager.startBindingAccount();
		assertEquals("绑定错误: user id is 0", nextPopup().getStringExtra("errMsg"));

		// 服务器不认的 token：认证过期，提示重新连接
		net.minidev.json.JSONObject stale = new net.minidev.json.JSONObject();
		stale.put("token", "stale");
		stale.put("userId", "880001");
		PbGlobalData.getInstance().setCloudCertifyTokenInfo(stale);
		// Bind info is cleared so the stale token is sent to the server, which rejects it; the
		// rejection yields the expiry prompt and AUTH_TOKEN_EXPIRED.
		manager.clearBindedUserInfo();
		manager.startBindingAccount();
		assertEquals("认证已过期，请重新登录", nextPopup().getStringExtra("auth_errMsg"));
		assertEquals(BindStatus.AUTH_TOKEN_EXPIRED, manager.getBindStatus());
	}
}
