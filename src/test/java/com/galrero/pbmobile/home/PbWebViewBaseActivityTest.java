package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.pbmobile.PbMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * H5 页面：本地页面从 assets 载入，页面脚本经 pbEHQ 查询行情，替身的应答以 callback(...) 回到页面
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
		assertEquals("file:///android_asset/pbh5/quote.html", web.getLastLoadedUrl());

		// 页面脚本：pbEHQ.hqQueryQuotation('{"2":[{"3":1000,"4":"600000"}]}')
		((HQInterface) web.getJavascriptInterface("pbEHQ")).hqQueryQuotation("{\"2\":[{\"3\":1000,\"4\":\"600000\"}]}");
		String js = null;
		for (int i = 0; i < 300 && (js == null || !js.contains("600000")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			js = web.getLastEvaluatedJavascript();
		}
		assertTrue(String.valueOf(js), js != null && js.contains("callback('") && js.contains("600000"));
	}
}
