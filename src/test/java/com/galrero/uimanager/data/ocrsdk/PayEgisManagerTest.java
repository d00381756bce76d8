/*
 * Runs PayEgisManager.startAuth against the stub server and a main-looper Handler. The test then
 * waits up to 500 rounds of about 10 ms for the first message, and checks its what value and the
 * error code and message in its bundle.
 */
package com.galrero.uimanager.data.ocrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.stubs.web.PbStubHttpServer;
import com.galrero.uimanager.data.ocrsdk.payegis.PayEgisManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份认证：在认证服务器登记交易取得 token 后启动 SDK；SDK 替身没有摄像头，拒绝经回调送到 H5 的 Handler
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PayEgisManagerTest {

	@Test
	public void sdkRefusalReachesTheHandler() throws Exception {
		PbStubHttpServer.start();
		List<Message> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the Looper recycles the original after
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new PayEgisManager(handler, activity).startAuth(true);
		// Each round both runs posted main-thread work and sleeps, because the token request runs
		// on another thread.
		for (int i = 0; i < 500 && messages.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (messages.isEmpty()) {
			fail("no answer");
		}
		assertEquals(1000, messages.get(0).what);
		assertEquals("code: 1001, error: no camera", messages.get(0).getData().getString("errorMsg"));
		assertEquals("-1", messages.get(0).getData().getString("errorCode"));
	}
}
