package com.galrero.pbselfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbselfstock.module.PbSelfStockModule;
import com.galrero.pbselfstock.service.PbSelfStockService;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockModuleTest {

	@Test
	public void addedStockComesBackToTheRequestingPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PbPlatMainController controller = PbPlatMainController.getInstance();
		controller.initialize(app);
		controller.registerDataCallBack(PbUIManager.getInstance());
		PbSelfStockModule module = PbSelfStockModule.getInstance();
		module.init(app, 90005, app.getFilesDir().getPath(), PbAPIManagerImpl.getInstance(),
				PbModuleCallbackImpl.getInstance(), true);
		module.start();

		PbModuleObject found = new PbModuleObject();
		controller.queryModule("PbModuleSelfStock", 0, found);
		assertTrue(found.mModuleObj instanceof PbSelfStockService);

		final List<Message> received = new ArrayList<>();
		PbUIManager.getInstance().getUIListener(801107).regHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(Message.obtain(msg));
			}
		});
		PbCodeInfo code = new PbCodeInfo();
		code.MarketID = 1000;
		code.ContractID = "600000";
		ArrayList<PbCodeInfo> codes = new ArrayList<>();
		codes.add(code);
		int reqNo = PbSelfStockManager.getInstance().addSelfStock(801107, 801107, "3", codes);
		assertTrue(reqNo >= 0);

		for (int i = 0; i < 500 && received.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bundle reply = received.get(0).getData();
		assertEquals(1000, received.get(0).what);
		assertEquals(90005, reply.getInt("moduleId"));
		assertEquals(reqNo, reply.getInt("requestNO"));
		JSONArray data = (JSONArray) ((JSONObject) reply.getSerializable("jData")).get("data");
		assertEquals("600000", ((JSONObject) data.get(0)).getAsString("code"));
		assertEquals("1000", ((JSONObject) data.get(0)).getAsString("market"));
	}
}
