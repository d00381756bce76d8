/*
 * Feeds module callbacks through PbModuleCallbackImpl into PbUIManager, registered as the
 * platform's data callback. The test checks that they reach the handler of the page registered on
 * top, as Bundles carrying the module's numbers. A second test runs execUICommand for a known and
 * an unknown page id and inspects the started activity.
 */
package com.galrero.uimanager.uicontroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.data.PbModuleCallbackImpl;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbUIManagerTest {

	private final List<Message> received = new ArrayList<>();

	private final Handler pageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message is copied because the original is recycled after dispatch.
			received.add(Message.obtain(msg));
		}
	};

	@Test
	public void moduleDataReachesTheTopPageHandler() {
		PbUIManager ui = PbUIManager.getInstance();
		PbPlatMainController.getInstance().registerDataCallBack(ui);
		// As PbBaseActivity.onResume does: page 820000 on top with its handler; page 801107 is
		// known but paused (no handler).
		ui.getUIListener(801107).unRegHandler();
		ui.registerTop(820000);
		ui.getUIListener(820000).regHandler(pageHandler);

		PbModuleCallbackImpl modules = PbModuleCallbackImpl.getInstance();
		// An answer arrives as what 1000, a push as 1002 and a timeout as 1003, in the order sent.
		modules.DataAllReturn(90008, 7, 801107, 801107, 5, 20001, -3L, 1, 8, "{\"1\":\"-3\"}");
		modules.DataPush(90008, 56005, 7, 2, "{}");
		modules.DataTimeOut(90008, 7, 820000, 820000, 6, 20004);
		// Delivery is posted to the main looper, so nothing arrives until it is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, received.size());
		Message reply = received.get(0);
		assertEquals(1000, reply.what);
		Bundle b = reply.getData();
		assertEquals(90008, b.getInt("moduleId"));
		assertEquals(7, b.getInt("reservId"));
		assertEquals(5, b.getInt("requestNO"));
		assertEquals(20001, b.getInt("functionNO"));
		assertEquals(-3L, b.getLong("errorCode"));
		assertEquals("-3", ((JSONObject) b.getSerializable("jData")).getAsString("1"));
		assertEquals(1002, received.get(1).what);
		assertEquals(56005, received.get(1).getData().getInt("functionNO"));
		assertEquals(1003, received.get(2).what);
		assertEquals(6, received.get(2).getData().getInt("requestNO"));

		// After onPause unregisters the handler nothing more arrives.
		ui.getUIListener(820000).unRegHandler();
		modules.DataPush(90008, 56005, 7, 2, "{}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, received.size());
	}

	@Test
	public void uiCommandOpensThePageOfItsId() {
		Activity caller = Robolectric.buildActivity(Activity.class).create().get();
		Intent intent = new Intent();
		intent.putExtra("code", "600000");
		// Page 801001 opens PbMarketDetailActivity, and the caller's extras travel with it.
		PbUIManager.getInstance().execUICommand(new PbUICommand(801001, caller, intent, false));
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals("com.galrero.pbmobile.stockdetail.PbMarketDetailActivity", started.getComponent().getClassName());
		assertEquals("600000", started.getStringExtra("code"));

		// An id with no registered page starts nothing.
		PbUIManager.getInstance().execUICommand(new PbUICommand(123456, caller, new Intent(), false));
		assertNull(shadowOf(caller).getNextStartedActivity());
	}
}
