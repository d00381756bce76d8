package com.galrero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.generalmodule.PbGeneralService;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.updatemodule.PbUpdateService;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块启动：PbMobileApplication 经 startModule 加载各原生库，模块启动后以名称注册其服务
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbPlatMainControllerTest {

	private static Object query(String name) {
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule(name, 0, module);
		return module.mModuleObj;
	}

	@Test
	public void startedModulesRegisterTheirServicesAndStopRemovesThem() {
		assertTrue(query("PbModuleHQ") instanceof PbHQService);
		assertTrue(query("PbModuleTrade") instanceof PbTradeRequestService);
		assertTrue(query("PbModuleTradeSpeed") instanceof PbTradeSpeedService);
		assertTrue(query("PbModuleGeneral") instanceof PbGeneralService);
		assertTrue(query("PbModuleUpdate") instanceof PbUpdateService);
		PbYunTZRequestService yunTZ = (PbYunTZRequestService) query("PbModuleYunTZ");
		assertEquals(1, yunTZ.IsServiceReady());

		PbPlatMainController.getInstance().destroy();
		assertNull(query("PbModuleHQ"));
		assertNull(query("PbModuleTrade"));
		assertEquals(0, yunTZ.IsServiceReady());
		PbPlatMainController.getInstance().startModule();
		assertTrue(query("PbModuleHQ") instanceof PbHQService);
	}

	@Test
	public void updateCheckAnswersNoNewerVersionThanTheOneGiven() throws Exception {
		final List<Bundle> answers = new ArrayList<>();
		PbUIManager.getInstance().registerTop(900901);
		PbUIManager.getInstance().getUIListener(900901).regHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.getData());
			}
		});
		assertEquals(0, ((PbUpdateService) query("PbModuleUpdate")).RequestVersionCheck(0, 17, "3.2.1"));
		for (int i = 0; i < 500 && answers.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (answers.isEmpty()) {
			fail("no answer");
		}
		Bundle answer = answers.get(0);
		assertEquals(90006, answer.getInt("moduleId"));
		assertEquals(17, answer.getInt("requestNO"));
		JSONObject data = (JSONObject) answer.getSerializable("jData");
		assertEquals("3.2.1", data.getAsString("NewVersion"));
		assertEquals("0", data.getAsString("NeedUpdate"));
	}
}
