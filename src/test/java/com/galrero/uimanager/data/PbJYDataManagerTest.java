/*
 * Exercises the PbJYDataManager singleton one connection at a time. The login helper resets every
 * connection and installs a logged-in PbUser and PbTradeData pair under one cid, then makes it
 * current. Each test feeds answers through parseJYData with a function number and that cid, then
 * reads the current trade data. The tests cover the entrust list and its cancellable subset, a
 * failing result code, option codes mapped through the code table and config, and the clear flag
 * raised by a late reconnect.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleObject;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;


@RunWith(RobolectricTestRunner.class)
public class PbJYDataManagerTest {

	private static JSONObject json(String text) {
		return (JSONObject) JSONValue.parse(text.replace('\'', '"'));
	}

	/**
	 * clearTradeConnectData must come first because the singleton keeps connections from earlier
	 * tests. The same cid is used for the data, the user and the current selection, so later reads
	 * find this entry.
	 */
	private static PbJYDataManager login(int cid) {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		jy.clearTradeConnectData();
		PbTradeData data = new PbTradeData(new PbModuleObject());
		data.cid = cid;
		data.mTradeLoginFlag = true;
		jy.addUserAndTradeData(new PbUser("1", "A" + cid, "8", "0", cid), data, cid);
		jy.setCurrentCid(cid);
		return jy;
	}

	@Test
	public void todayEntrustsKeepOnlyCancellableNewestFirst() {
		PbJYDataManager jy = login(7);
		// Entries with status 1, 2 and 0 are kept in the cancellable list; 3 and 5 are dropped.
		// The kept entries are ordered newest first: 5 at 09:45, then 3 at 09:31, then 1 at 09:30.
		jy.parseJYData(json("{'1':'0','data':["
				+ "{'65':'1','159':'09:30:00','156':'1'},"
				+ "{'65':'2','159':'09:31:00','156':'3'},"
				+ "{'65':'3','159':'09:31:00','156':'2'},"
				+ "{'65':'4','159':'10:00:00','156':'5'},"
				+ "{'65':'5','159':'09:45:00','156':'0'}]}"), 6019, 0, 0, 0, 7);

		JSONArray cd = jy.getCurrentTradeData().GetDRWT_CD();
		assertEquals(3, cd.size());
		assertEquals("5", ((JSONObject) cd.get(0)).getAsString("65"));
		assertEquals("3", ((JSONObject) cd.get(1)).getAsString("65"));
		assertEquals("1", ((JSONObject) cd.get(2)).getAsString("65"));
		// The full entrust list is left as answered, with all five rows.
		assertEquals(5, ((JSONArray) jy.getCurrentTradeData().GetDRWT().get("data")).size());
	}

	@Test
	public void failedAnswerLeavesTradeData() {
		PbJYDataManager jy = login(9);
		// A result other than "0" under key 1 stores nothing, so the list stays absent rather than
		// empty.
		jy.parseJYData(json("{'1':'-1','data':[{'65':'1','156':'1'}]}"), 6019, 0, 0, 0, 9);
		assertNull(jy.getCurrentTradeData().GetDRWT().get("data"));
	}

	@Test
	public void optionListMapsTradeCodesToQuoteCodesThroughTradeCfg() {
		// The code table for market 1091 has to be loaded before the option list arrives, because
		// the mapping is looked up in it while the answer is parsed.
		PbHQDataManager.getInstance().parseCodeTableData(json("{'11':'1091','TableSize':[{'10':'90000001','2':'90000001X','3':'深购12月'}]}"), 1091);
		PbJYDataManager jy = login(11);
		// The first row's trade code matches the code table entry and maps to quote code 90000001.
		// The second row's code is not in the table and is left out.
		jy.parseJYData(json("{'1':'0','data':[{'63':'(90000001X)','54':'SZQQ-A','280':'2000','245':'0.0001'},"
				+ "{'63':'99999999','54':'SZQQ-A'}]}"), 6018, 0, 0, 0, 11);

		PbTradeData data = jy.getCurrentTradeData();
		assertEquals(1, data.getCanTradeOptionList().size());	// 配置 SZQQ-A=1021|1091，只有代码表中有的可交易
		assertEquals("90000001", data.getCanTradeOptionList().get(0).hqCode);
		assertEquals("(90000001X)", data.GetTradeCodeFromHQCode("90000001", 1091));
		// The lookup is per market, so the same quote code in market 1020 yields an empty string,
		// not null.
		assertEquals("", data.GetTradeCodeFromHQCode("90000001", 1020));
	}

	@Test
	public void reconnectAfterTheOnlineDurationClearsTheConnections() {
		PbJYDataManager jy = login(13);
		// The flag is reset first so the final assert reflects only the reconnect.
		jy.resetNeedClearConnData();
		jy.startTradeOnlineTimer(0, 0, 1);
		// simulateDeepSleep advances elapsed realtime but not uptime, which mimics the device
		// sleeping while the timer runs.
		ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(2));	// 休眠两分钟后网络重连，在线时长已过
		jy.procReconnect(0, 0);
		assertTrue(jy.IsNeedClearConnData());
	}
}
