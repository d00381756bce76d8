/*
 * Builds a PbWebView in a bare activity and wires a main-looper Handler that passes what == 1000
 * messages to PbJSUtils.setCallbackDataToJs. It registers that handler for the page id with
 * PbUIManager and attaches PbEngine's interfaces under the pbE prefix. The first test then drives
 * a quote call and polls for the returned script, and the second checks how parseUrl rewrites page
 * paths.
 */
package com.galrero.h5browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbHQImpl;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * H5 桥接：页面脚本经 pbEHQ 调到 PbHQImpl，行情替身的应答经页面 Handler 与 PbJSUtils 以 callback(...) 回到页面
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbWebBridgeTest {

	private static final int PAGE = 900005;

	@Test
	public void quoteQueryFromThePageComesBackAsCallback() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbWebView webView = new PbWebView(activity);
		activity.setContentView(webView);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1000) {
					PbJSUtils.setCallbackDataToJs(msg.getData(), webView);
				}
			}
		};
		// The page id is registered before its listener is fetched and given the handler, so
		// answers addressed to PAGE can reach it.
		PbUIManager.getInstance().registerTop(PAGE);
		PbUIManager.getInstance().getUIListener(PAGE).regHandler(handler);
		PbEngine engine = new PbEngine(PAGE, PAGE, handler, activity);
		// The interfaces then appear under names that start with this prefix, such as pbEHQ and
		// pbENavigator, which are looked up below.
		webView.addJsBridge(engine, "pbE");
		ShadowWebView shadow = shadowOf(webView);

		PbHQImpl hq = (PbHQImpl) shadow.getJavascriptInterface("pbEHQ");
		assertTrue(shadow.getJavascriptInterface("pbENavigator") != null);
		assertTrue(hq.hqGetModuleName().length() > 0);
		hq.hqQueryQuotation("{\"2\":[{\"3\":1000,\"4\":\"600000\"}]}");

		// Runs up to 500 rounds, each sleeping 10 ms of real time so other threads can post and
		// then advancing the main looper 600 ms so queued and delayed messages run. It stops at
		// the first evaluated script, taking about 5 s at worst.
		for (int i = 0; i < 500 && shadow.getLastEvaluatedJavascript() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		}
		String js = shadow.getLastEvaluatedJavascript();
		if (js == null) {
			fail("no answer reached the page");
		}
		assertTrue(js, js.contains("callback('") && js.contains("600000"));
	}

	@Test
	public void localPagePathsGoToAssetsAndWebAddressesStay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbEngine engine = new PbEngine(PAGE, PAGE, new Handler(Looper.getMainLooper()), activity);
		assertEquals("file:///android_asset/pbh5/quote.html", engine.parseUrl("/pbh5/quote.html"));
		assertEquals("http://127.0.0.1:18090/h5/page.html", engine.parseUrl("http://127.0.0.1:18090/h5/page.html"));
	}
}
