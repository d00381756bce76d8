/*
 * Checks automatic cancellation of futures orders. setUp logs in account 20001 and makes OWNER the
 * owner of the auto-cancel manager, so order answers can be awaited through
 * PbTradeTestSupport.Answers for the same owner. copper places one SHFE cu2706 lot and returns its
 * entrust number. statusAfter sleeps, then reads that order's status, field 156, from the day's
 * entrusts, which trade pushes keep current. setCancelSeconds saves the futures cancel delay and
 * has the manager reload it before any order is queued. The second test goes through
 * PbQuickTradeManager, whose mZDCDArrays holds the orders waiting to be cancelled.
 */
package com.galrero.pbmobile.trade.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 自动撤单：期货账户的委托在设置的秒数后经交易服务撤掉；已成交的和关掉自动撤单的不撤
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbAutoCancelTransactionTest {

	/**
	 * The one page id used as owner for requests, for awaited answers and for the auto-cancel
	 * manager.
	 */
	private static final int OWNER = 802911;

	private PbTradeTestSupport.Answers answers;
	private PbJYDataManager jy;

	@Before
	public void setUp() throws Exception {
		jy = PbJYDataManager.getInstance();
		answers = new PbTradeTestSupport.Answers(OWNER);
		PbTradeTestSupport.login("20001", "222222", "8").m_wtIntervalTime = 0;
		PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(OWNER, 0);
	}

	/** 沪铜一手：买价低于行情、卖价高于行情时挂单，否则成交；返回委托编号 */
	private String copper(char side, String price) throws InterruptedException {
		PbTradeData data = jy.getCurrentTradeData();
		jy.Request_WT(data.cid, OWNER, 0, "SHFE", "cu2706", side, '0', price, "1",
				data.GetGDZHFromMarket("SHFE"), "", 0, '0');
		JSONObject answer = answers.await(6021);
		// Field "2" of the answer must be "0"; otherwise the failure message shows field "1". The
		// entrust number is field "65" of the first data row.
		assertEquals(answer.getAsString("2"), "0", answer.getAsString("1"));
		return ((JSONObject) ((JSONArray) answer.get("data")).get(0)).getAsString("65");
	}

	/** 期货账户的当日委托由交易推送刷新 */
	private String statusAfter(String wtbh, long millis) throws InterruptedException {
		// A fixed sleep rather than polling, so the callers choose durations longer than the
		// one-second delay (2000 ms) or shorter than it (300 ms).
		Thread.sleep(millis);
		for (Object o : (JSONArray) jy.getCurrentTradeData().GetDRWT().get("data")) {
			if (wtbh.equals(((JSONObject) o).getAsString("65"))) {
				return ((JSONObject) o).getAsString("156");
			}
		}
		return null;
	}

	private static void setCancelSeconds(int seconds) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_QH", seconds);
		// Reloads the delay from preferences so the manager uses the value just saved.
		PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
	}

	@Test
	public void dealtOrdersAndZeroSecondsAreLeftAlone() throws Exception {
		setCancelSeconds(1);
		String dealt = copper('1', "60000");
		PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(new PbEntrustNum("8", dealt, true));
		// The sell at 60000 dealt; status "3" after 2 s shows a dealt order in the queue is not
		// cancelled.
		assertEquals("3", statusAfter(dealt, 2000));

		setCancelSeconds(0);
		String open = copper('0', "70000");
		PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(new PbEntrustNum("8", open, true));
		// With zero seconds the open buy is still "1" after 2 s, so nothing was cancelled.
		assertEquals("1", statusAfter(open, 2000));
		// The login survives these steps.
		assertTrue(jy.getCurrentTradeData().mTradeLoginFlag);
	}

	@Test
	public void quickTradeOrderWaitsInTheQueueUntilCancelledAfterItsSetTime() throws Exception {
		setCancelSeconds(1);
		// Loads quotes so that the record for cu2706 in market 2000 has prices for the quick
		// trade.
		PbStartupDataQuery.getInstance().queryAllHQData();
		PbStockRecord record = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData_Other().getData(record, (short) 2000, "cu2706", false);
		PbQuickTradeManager quick = PbQuickTradeManager.getInstance();
		// Emptied so the size checks below count only this order.
		quick.mZDCDArrays.clear();
		quick.quickTrade(false, record, OWNER);	// 按最新价卖出一手，高于买一而挂着：应答到快捷交易，委托进入自动撤单队列
		// Waits up to 300 rounds of 10 ms for the answer to put the order in the queue.
		for (int i = 0; i < 300 && quick.mZDCDArrays.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, quick.mZDCDArrays.size());
		String wtbh = quick.mZDCDArrays.get(0).wtbh;
		// At 300 ms the one-second delay has not yet passed.
		assertEquals("1", statusAfter(wtbh, 300));
		quick.refreshPCRecordStatus();	// 仍可撤：继续等待
		assertEquals(1, quick.mZDCDArrays.size());
		assertEquals("5", statusAfter(wtbh, 2000));	// 到时间后撤掉
		// The cancel's answer, 6022, also arrives for OWNER.
		answers.await(6022);
		quick.refreshPCRecordStatus();	// 已撤，不再等待
		assertTrue(quick.mZDCDArrays.isEmpty());
	}
}
