/*
 * Checks module registration in PbPlatMainController; PbMobileApplication starts the modules
 * before the test runs. query() asks the controller for a named module through an out-parameter
 * PbModuleObject and returns whatever was put into mModuleObj, which is null when nothing is
 * registered under that name. The test checks that each module name maps to its service class,
 * that destroy removes the registrations and drops the YunTZ ready flag from 1 to 0, and that
 * startModule registers them again.
 */
package com.galrero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.generalmodule.PbGeneralService;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.updatemodule.PbUpdateService;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
		// The YunTZ service is kept in a variable so its ready flag can be read again after
		// destroy.
		PbYunTZRequestService yunTZ = (PbYunTZRequestService) query("PbModuleYunTZ");
		assertEquals(1, yunTZ.IsServiceReady());

		PbPlatMainController.getInstance().destroy();
		assertNull(query("PbModuleHQ"));
		assertNull(query("PbModuleTrade"));
		assertEquals(0, yunTZ.IsServiceReady());
		// startModule on its own registers the services again, with no new application.
		PbPlatMainController.getInstance().startModule();
		assertTrue(query("PbModuleHQ") instanceof PbHQService);
	}
}
