/*
 * Both waitFor and Answers.await poll up to 500 times, idling the Robolectric main looper and
 * sleeping 10 ms between rounds, about five seconds in all, and fail the test on timeout. login
 * builds the same state a real trade login leaves. Answers registers a main-looper handler on a
 * page's UI listener and collects the answers that await takes.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Shared by the trade tests: a login to the trade stand-in as PbTradeLoginFragment makes it, and a
 * wait that idles the main looper until the stand-in's answers have arrived.
 */
public class PbTradeTestSupport {

	/**
	 * The condition is checked after each idle, so work posted by the code under test has run
	 * before it is read.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Logs the account in, registers it as the current user and starts its online timer. */
	public static PbTradeData login(String account, String password, String loginType) {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		jy.clearTradeConnectData();
		// Request_Login returns the connection id that keys the user, the trade data and the
		// current selection below.
		int cid = jy.Request_Login(0, 0, "", account, password, "", "", "", "", 0, loginType);
		PbModuleObject module = new PbModuleObject();
		// The trade module object is queried so that PbTradeData can be built over it.
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", account, loginType, "", cid), data, cid);
		jy.setCurrentCid(cid);
		data.mTradeLoginFlag = true;
		// The online timer uses the trade data's mTradeLockTimeout.
		jy.startTradeOnlineTimer(0, 0, data.mTradeLockTimeout);
		return data;
	}

	/** Collects the answers (message 1000) that reach a page id, to be awaited by function number. */
	public static class Answers {
		private final List<Bundle> answers = new ArrayList<>();

		public Answers(int pageId) {
			// Messages reach this handler only when the main looper is idled, which await does
			// itself on every round.
			PbUIManager.getInstance().getUIListener(pageId).regHandler(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only messages with what == 1000 are kept; their data Bundle carries
					// functionNO and jData.
					if (msg.what == 1000) {
						answers.add(msg.getData());
					}
				}
			});
		}

		/** Idles the main looper until the function's answer has come, and takes it. */
		public JSONObject await(int funcNo) throws InterruptedException {
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (Bundle b : answers) {
					if (b.getInt("functionNO") == funcNo) {
						// Removing inside the for-each is followed at once by return, so iteration
						// never goes on after the list changes.
						answers.remove(b);
						// Each answer is taken only once, so a second await for the same function
						// waits for a newer one.
						return (JSONObject) b.getSerializable("jData");
					}
				}
				Thread.sleep(10);
			}
			fail("no answer to " + funcNo);
			return null;
		}
	}
}
