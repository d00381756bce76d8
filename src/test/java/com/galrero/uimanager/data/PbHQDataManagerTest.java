/*
 * Checks how the PbHQDataManager singleton stores quotes and market state. The first test parses a
 * full quotation answer and then a partial push for the same contract, reading each result back
 * into a fresh PbStockRecord through getHQData_Other().getData. The second test registers a
 * market, feeds it status answers, and shows that stored quotes survive a status change within one
 * trade date but are dropped when the date changes. Both tests share the singleton, so they use
 * different markets (1000 and 1001) to keep their data apart.
 */
package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbHQDataManagerTest {

	/**
	 * Single quotes are swapped for double quotes so the test JSON can sit inside Java strings
	 * without escapes. The cast assumes an object at top level; any other value fails with a
	 * ClassCastException.
	 */
	private static JSONObject json(String text) {
		return (JSONObject) JSONValue.parse(text.replace('\'', '"'));
	}

	@Test
	public void quoteIsStoredAndLaterPushKeepsFieldsItLacks() {
		PbHQDataManager hq = PbHQDataManager.getInstance();
		// The answer gives two bid levels and one ask level. Levels it does not give read back as
		// HQ_INVALID_PRICE, as the third-bid assert shows.
		hq.parseHQQuotationData(json("{'Data':[{'10':'600000','11':'1000','23':'1050','29':'1080','35':'500',"
				+ "'BidSize':[{'40':'1079','41':'30'},{'40':'1078','41':'12'}],'AskSize':[{'42':'1081','43':'7'}]}]}"), 0);

		PbStockRecord record = new PbStockRecord();
		// The contract is looked up by market and code, here 1000 and "600000", the same pair the
		// answer carried.
		assertTrue(hq.getHQData_Other().getData(record, (short) 1000, "600000", true));
		assertEquals("600000", record.ContractID);
		assertEquals(1080, record.HQRecord.nLastPrice);
		assertEquals(1050, record.HQRecord.nLastClear);	// 无昨结时取昨收
		assertEquals(1078, record.HQRecord.buyPrice[1]);
		assertEquals(PbHQDataManager.HQ_INVALID_PRICE, record.HQRecord.buyPrice[2]);
		assertEquals(1081, record.HQRecord.sellPrice[0]);

		// 推送只带成交量：最新价保持，成交量更新；不带买卖盘的读取各档为 0
		hq.parseHQPushData(json("{'10':'600000','11':'1000','35':'800'}"));
		PbStockRecord later = new PbStockRecord();
		assertTrue(hq.getHQData_Other().getData(later, (short) 1000, "600000", false));
		assertEquals(1080, later.HQRecord.nLastPrice);
		assertEquals(800, later.HQRecord.volume, 0);
		assertEquals(0, later.HQRecord.buyPrice[0]);
	}

	@Test
	public void newTradeDateClearsTheMarketButFirstStatusDoesNot() {
		PbHQDataManager hq = PbHQDataManager.getInstance();
		hq.parseMarketInfoData(json("{'ID':'1001','Code':'SZ','Name':'深圳','Group':[{'Code':'A','Flag':'0','TradeTime':[{'Start':'930','End':'1130'}]}]}"), 1);
		// The first status seen for a market returns false, because there is no earlier trade date
		// to compare with. The quote pushed next is stored normally.
		assertFalse(hq.parseMarketStatusData(json("{'11':'1001','20':'20261215','80':'1'}")));
		hq.parseHQPushData(json("{'10':'000001','11':'1001','29':'1200'}"));
		assertTrue(hq.getHQData_Other().getData(new PbStockRecord(), (short) 1001, "000001", true));

		// 同一交易日状态 1 -> 6 不清除
		assertFalse(hq.parseMarketStatusData(json("{'Data':[{'11':'1001','20':'20261215','80':'6'}]}")));
		assertTrue(hq.getHQData_Other().getData(new PbStockRecord(), (short) 1001, "000001", true));

		// A different trade date makes parseMarketStatusData return true and empties the market.
		// The contract read fails afterwards, and the market item's TradeDate takes the new value.
		assertTrue(hq.parseMarketStatusData(json("{'11':'1001','20':'20261216','80':'1'}")));
		assertFalse(hq.getHQData_Other().getData(new PbStockRecord(), (short) 1001, "000001", true));
		assertEquals("20261216", hq.getMarketInfo().getItemByMarket(1001).TradeDate);
	}
}
