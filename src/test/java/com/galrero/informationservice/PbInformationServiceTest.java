package com.galrero.informationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.stubs.web.PbStubHttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PbInformationServiceTest {

	private final List<String> answers = new ArrayList<String>();

	private void waitForAnswers(int count) throws InterruptedException {
		for (int i = 0; i < 100 && answers.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newsListComesFromTheServerThenFromTheCache() throws Exception {
		PbStubHttpServer.start();
		PbModuleCallbackInterface callback = (PbModuleCallbackInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { PbModuleCallbackInterface.class },
				(proxy, method, args) -> {
					if (method.getName().equals("DataAllReturn")) {
						answers.add((String) args[args.length - 1]);
					}
					return false;
				});
		// the module reads the server's address from the pbres configuration, then starts its service
		PbInformationModule.getInstance().init(RuntimeEnvironment.getApplication(), 7,
				new File("src/main/pbres").getAbsolutePath(), PbAPIManagerImpl.getInstance(), callback);
		PbInformationService service = PbInformationService.getInstance();
		service.init(RuntimeEnvironment.getApplication(), 7, callback);

		String param = "{\"groupIDs\":[\"yw\",\"qq\"]}";
		service.inforQueryListWithJson(1, 2, param);
		assertTrue("nothing cached yet", answers.isEmpty());
		waitForAnswers(1);
		JSONArray items = (JSONArray) ((JSONObject) JSONValue.parse(answers.get(0))).get("items");
		assertEquals(3, items.size());

		// the cache answers at once; the "Re" query never goes to the network
		service.inforQueryListWithJsonRe(1, 2, param);
		assertEquals(2, answers.size());
		assertEquals(answers.get(0), answers.get(1));

		// detail by id, never cached
		service.inforQueryDetailWithJson(1, 3, "{\"id\":\"2001\"}");
		waitForAnswers(3);
		assertEquals("2001", ((JSONObject) JSONValue.parse(answers.get(2))).getAsString("id"));
		assertEquals(-1, service.inforQueryDetailWithUrl(1, 3, ""));
	}
}
