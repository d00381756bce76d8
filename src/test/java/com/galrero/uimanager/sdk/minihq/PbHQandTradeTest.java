/*
 * Uses PbHQandTrade against the quote service stub. It fetches the name table for market 1000,
 * subscribes to 600000, waits for the first push through OnDataReceived, then checks the push's
 * functionId and the detail's name.
 */
package com.galrero.uimanager.sdk.minihq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.uimanager.data.PbHQDataManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 迷你行情接口：代码表与订阅的行情来自行情服务替身，推送以 functionId 500001 交给使用方
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbHQandTradeTest {

	@Test
	public void subscribedQuotesArePushedToTheListener() throws Exception {
		PbHQandTrade mini = new PbHQandTrade();
		List<JSONObject> pushes = new ArrayList<>();
		mini.setOnDataReceivedListener(new OnDataReceived() {
			@Override
			public void onHQDataPush(String json) {
				pushes.add((JSONObject) JSONValue.parse(json));
			}

			@Override
			public void onHistoryDataPush(String json) {
			}
		});
		// onResume is called before any request, as a page would do.
		mini.onResume();

		String nameTable = mini.getNameTable(1000);
		assertTrue(nameTable.contains("浦发银行"));
		// The returned name table is also parsed into PbHQDataManager for market 1000 before
		// subscribing, so the singleton holds it when the quote and detail are read.
		PbHQDataManager.getInstance().parseCodeTableData((JSONObject) JSONValue.parse(nameTable), 1000);

		mini.hqSubscribe(0, "{\"1\":[{\"2\":\"1000\",\"3\":\"600000\"}]}");
		// Pushes come through the main looper from background work, so each round idles the looper
		// and sleeps, for about 5 s at most.
		for (int i = 0; i < 500 && pushes.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (pushes.isEmpty()) {
			fail("no quote pushed");
		}
		JSONObject quote = pushes.get(0);
		assertEquals(500001, quote.getAsNumber("functionId").intValue());
		JSONObject detail = (JSONObject) JSONValue.parse(mini.getHQDetail("1000", "600000"));
		assertEquals("浦发银行", detail.getAsString("name"));
	}
}
