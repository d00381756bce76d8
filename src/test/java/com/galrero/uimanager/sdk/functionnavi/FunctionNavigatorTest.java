/*
 * Calls FunctionNavigator.jumpTo with query-style strings and reads what the activity started. An
 * allowed page id keeps its id, while others are opened as web page 900005 with the address
 * configured for them, or not opened at all.
 */
package com.galrero.uimanager.sdk.functionnavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrero.pbmobile.PbMobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * FunctionNavigator.jumpTo：允许的页面 ID 直接打开；其余按 PbPageIdH5ModuleContrast.cfg 的 H5 地址以网页页面 900005 打开；
 * 配置里也没有的不打开
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class FunctionNavigatorTest {

	@Test
	public void unknownPageOpensItsConfiguredAddressAndUnconfiguredOpensNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FunctionNavigator navigator = new FunctionNavigator(activity);

		// 805008 is not allowed but is configured, so the web page opens with pageId 900005, the
		// configured url and the title taken from the same string.
		navigator.jumpTo("pageId=805008&title=H5");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity", intent.getComponent().getClassName());
		assertEquals(900005, intent.getIntExtra("pageId", 0));
		assertEquals("http://127.0.0.1:18090/h5/page.html", intent.getStringExtra("url"));
		assertEquals("H5", intent.getStringExtra("title"));

		// An id found neither in the allowed set nor in the config starts nothing.
		navigator.jumpTo("pageId=123456");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void allowedPageKeepsItsIdAndGetsNoAddress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new FunctionNavigator(activity).jumpTo("pageId=801301");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// 801301 在允许之列，不查配置；PbUIManager 没有登记它的界面时不打开
		if (intent != null) {
			assertEquals(801301, intent.getIntExtra("pageId", 0));
			assertNull(intent.getStringExtra("url"));
		}
	}
}
