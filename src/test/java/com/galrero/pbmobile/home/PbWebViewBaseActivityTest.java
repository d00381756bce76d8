/*
 * Opens PbWebViewNoNativeTitleActivity with intent extras and talks to its web view through
 * Robolectric's ShadowWebView. The tests check where a relative page path loads from, call the
 * pbEHQ and pbEPage interfaces as page script would, and read the scripts sent back. The share key
 * opens a popup whose pick is reported by callback, the auth key stores its values in PbGlobalData
 * and closes the page, and a missing url leaves the page open with nothing loaded.
 */
package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galrero.h5browser.engine.impl.PbPageImpl;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * H5 页面：本地页面从 assets 载入，页面脚本经 pbEHQ 查询行情，替身的应答以 callback(...) 回到页面；
 * 页面脚本经 pbEPage 交给页面的键值由页面处理（分享、认证信息）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbWebViewBaseActivityTest {

	@Test
	public void localPageAsksTheBridgeForAQuoteAndGetsTheAnswer() throws Exception {
		Intent intent = new Intent().putExtra("url", "pbh5/quote.html").putExtra("title", "quote");
		PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf(page.getPbWebView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The path has no leading slash yet still maps to the assets location.
		assertEquals("file:///android_asset/pbh5/quote.html", web.getLastLoadedUrl());

		// 页面脚本：pbEHQ.hqQueryQuotation('{"2":[{"3":1000,"4":"600000"}]}')
		((HQInterface) web.getJavascriptInterface("pbEHQ")).hqQueryQuotation("{\"2\":[{\"3\":1000,\"4\":\"600000\"}]}");
		String js = null;
		// Waits for a script that contains the queried code rather than any script, for at most
		// 300 rounds of a 10 ms sleep and 600 ms of looper time.
		for (int i = 0; i < 300 && (js == null || !js.contains("600000")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			js = web.getLastEvaluatedJavascript();
		}
		assertTrue(String.valueOf(js), js != null && js.contains("callback('") && js.contains("600000"));
	}

	@Test
	public void pageShareOpensThePopupAndThePickedDestinationGoesBackToThePage() {
		Intent intent = new Intent().putExtra("url", "pbh5/quote.html");
		PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf(page.getPbWebView());

		((PbPageImpl) web.getJavascriptInterface("pbEPage")).setData("Pbkey_H5_SHARE",
				"{\"type\":\"0\",\"url\":\"http://127.0.0.1:18090/h5/page.html\",\"title\":\"H5\",\"des\":\"test\"}");
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		// 点 QQ（微信、朋友圈、QQ 中的第三项）
		((GridView) popup.getContentView().findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The picked grid position comes back as shareTap, so position 2 gives "2".
		assertEquals("callback('{\"functionNO\":\"102001\",\"shareTap\":\"2\"}')", web.getLastEvaluatedJavascript());
	}

	@Test
	public void authDataFromThePageIsStoredAndClosesThePage() {
		Intent intent = new Intent().putExtra("url", "pbh5/quote.html");
		PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, intent).setup().get();

		((PbPageImpl) shadowOf(page.getPbWebView()).getJavascriptInterface("pbEPage"))
				.setData("PbKey_H5_Home_Auth_Data", "{\"token\":\"t-880001\",\"userId\":\"880001\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		// The token is kept as a string, while userId arrives as a string and is read back as an
		// int.
		assertEquals("t-880001", PbGlobalData.getInstance().getCloudCertifyToken());
		assertEquals(880001, PbGlobalData.getInstance().getCloudCertifyUserId());
	}

	@Test
	public void pageOpenedWithoutAUrlComesUpAndLoadsNothing() {
		Intent intent = new Intent().putExtra("title", "quote");
		PbWebViewNoNativeTitleActivity page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The activity does not finish just because no url was given.
		assertTrue(!page.isFinishing());
		assertEquals(null, shadowOf(page.getPbWebView()).getLastLoadedUrl());
	}
}
