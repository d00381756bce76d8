/*
 * Logs in to the trade server by hand and registers the user as current. It then opens
 * PbTradeJSDWebActivity and polls its private postData field until the page has built the
 * settlement-bill login form. post() sends those form bytes to the URL from PbGlobalData, and the
 * JSON answer is read with json-smart. A copy of the form with the password swapped must be
 * refused.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.stubs.web.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 交易结算单：登录账户的结算单登录信息（6026）由交易替身给出，页面把登录表单发往设置里的结算单服务器（本机替身）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbTradeJSDWebActivityTest {

	@Test
	public void settlementBillLoginReachesTheBillServer() throws Exception {
		// The local HTTP server must be running before the page or post() reach the settings URL.
		PbStubHttpServer.start();
		PbJYDataManager jy = PbJYDataManager.getInstance();
		// Connection data is cleared first so that earlier logins do not become the current user.
		jy.clearTradeConnectData();
		// The steps below repeat PbTradeTestSupport.login for loginType "0", except that no online
		// timer is started.
		int cid = jy.Request_Login(0, 0, "", "20001", "222222", "", "", "", "", 0, "0");
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", "20001", "0", "", cid), data, cid);
		jy.setCurrentCid(cid);
		data.mTradeLoginFlag = true;

		PbTradeJSDWebActivity activity = Robolectric.buildActivity(PbTradeJSDWebActivity.class).setup().get();
		// postData is private, so it is read by reflection; it stays null until the form has been
		// built.
		Field postData = PbTradeJSDWebActivity.class.getDeclaredField("postData");
		postData.setAccessible(true);
		// This runs at most 500 rounds of a looper idle plus a 10 ms sleep, about five seconds,
		// before giving up.
		for (int i = 0; i < 500 && postData.get(activity) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		byte[] form = (byte[]) postData.get(activity);
		if (form == null) {
			fail("no settlement-bill login");
		}
		assertTrue(activity.findViewById(R.id.btn_trade_jyjsd).isEnabled());

		// 页面发出的表单，由设置里的地址上的结算单替身核对
		String url = PbGlobalData.getInstance().getTradeJSDURL();
		assertEquals("http://127.0.0.1:18090/jsd/login", url);
		// 结算单按账户算：资金、持仓（数据中的沪铜 2 手）与成交
		JSONObject bill = (JSONObject) ((JSONObject) JSONValue.parse(post(url, form))).get("bill");
		assertEquals("李四", bill.getAsString("name"));
		assertTrue(bill.get("positions").toString(), bill.get("positions").toString().contains("\"qty\":\"2\""));
		// Changing the password inside the form makes the server answer with "login failed".
		assertTrue(post(url, new String(form, "UTF-8").replace("222222", "000000").getBytes("UTF-8")).contains("login failed"));
	}

	/**
	 * Posts body to url and returns the answer as UTF-8 text, reading the error stream for status
	 * 400 and above so that refusals can be checked too.
	 */
	private static String post(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Copies chunks into bytes until read returns no more data.
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
