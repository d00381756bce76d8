/*
 * Starts PbStubHttpServer, puts a dynamic proxy where the UI callback normally sits, and calls the
 * information module registered under PbModuleInformation. Every DataAllReturn call adds its last
 * argument to answers and its fifth argument to requestNos, so the assertions can count replies,
 * compare bodies and match request numbers. All other callback methods are ignored.
 */
package com.galrero.informationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.informationservice.interf.PbInformationModuleServiceInterface;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.stubs.web.PbStubHttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbInformationServiceTest {

	private final List<String> answers = new ArrayList<String>();
	private final List<Integer> requestNos = new ArrayList<Integer>();

	/**
	 * Polls at most 100 times, sleeping 50 ms and draining the main looper each time. It gives up
	 * after about 5 s even if fewer answers have arrived.
	 */
	private void waitForAnswers(int count) throws InterruptedException {
		for (int i = 0; i < 100 && answers.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void newsListComesFromTheServerThenFromTheCache() throws Exception {
		PbStubHttpServer.start();
		// the application started the modules; the test stands where the UI manager stands
		PbPlatMainController.getInstance().registerDataCallBack((PbUICallbackInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { PbUICallbackInterface.class },
				(proxy, method, args) -> {
					if (method.getName().equals("DataAllReturn")) {
						answers.add((String) args[args.length - 1]);
						requestNos.add((Integer) args[4]);
					}
					return null;
				}));
		PbInformationModuleServiceInterface news = (PbInformationModuleServiceInterface) PbPlatMainController
				.getInstance().getMapPbModuleObject().get("PbModuleInformation");

		String param = "{\"groupIDs\":[\"yw\",\"qq\"]}";
		// The first list query goes to the network, so no answer exists right after the call
		// returns.
		news.inforQueryListWithJson(1, 2, param);
		assertTrue("nothing cached yet", answers.isEmpty());
		waitForAnswers(1);
		JSONArray items = (JSONArray) ((JSONObject) JSONValue.parse(answers.get(0))).get("items");
		assertEquals(3, items.size());

		// the cache answers at once; the "Re" query never goes to the network
		news.inforQueryListWithJsonRe(1, 2, param);
		assertEquals(2, answers.size());
		assertEquals(answers.get(0), answers.get(1));

		// detail by id, never cached, answered with its own request's number; an unknown id (server error) answers nothing
		int detailNo = news.inforQueryDetailWithJson(1, 3, "{\"id\":\"2001\"}");
		news.inforQueryDetailWithJson(1, 3, "{\"id\":\"9999\"}");
		// Waits for a fourth answer that never comes, so the full timeout passes, which shows that
		// the 9999 query produced no reply.
		waitForAnswers(4);
		assertEquals(3, answers.size());
		assertEquals("2001", ((JSONObject) JSONValue.parse(answers.get(2))).getAsString("id"));
		assertEquals(detailNo, (int) requestNos.get(2));
		// An empty url is refused at once with -1 instead of a request number.
		assertEquals(-1, news.inforQueryDetailWithUrl(1, 3, ""));
	}
}
