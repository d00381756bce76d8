package com.galrero.tradeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 交易：PbJYDataManager 的请求经 PbTradeRequestService 与原生库到交易服务，应答经 PbUIManager 回到页面与 PbTradeData
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbTradeRequestServiceTest {

	private static final int OWNER = 802901;
	private static final String GDZH = "A000010001";

	private PbTradeTestSupport.Answers answers;
	private PbJYDataManager jy;

	@Before
	public void setUp() {
		// PbMobileApplication has started the modules; the trade server restarts with its data file
		jy = PbJYDataManager.getInstance();
		jy.clearTradeConnectData();
		answers = new PbTradeTestSupport.Answers(OWNER);
	}

	private static PbModuleObject module() {
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		return module;
	}

	/** 如登录页：连接号登记账户后等登录应答 */
	private JSONObject login(String account, String password, String loginType) throws InterruptedException {
		int cid = jy.Request_Login(OWNER, 0, "", account, password, "", "", "", "", 0, loginType);
		assertTrue(cid > 0);
		PbTradeData data = new PbTradeData(module());
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", account, loginType, "", cid), data, cid);
		jy.setCurrentCid(cid);
		JSONObject answer = answers.await(6011);
		if ("0".equals(answer.getAsString("1"))) {
			data.mTradeLoginFlag = true;
			jy.startTradeOnlineTimer(OWNER, 0, data.mTradeLockTimeout);
		}
		return answer;
	}

	private static JSONObject row(JSONObject list, String key, String value) {
		for (Object o : (JSONArray) list.get("data")) {
			if (value.equals(((JSONObject) o).getAsString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private double available() throws InterruptedException {
		jy.Request_Money(jy.getCurrentCid(), OWNER, 0);
		answers.await(6012);
		return Double.parseDouble(((JSONObject) ((JSONArray) jy.getCurrentTradeData().GetMoney().get("data")).get(0)).getAsString("93"));
	}

	@Test
	public void openEntrustShowsUntilCancelled() throws Exception {
		login("10001", "111111", "0");
		int cid = jy.getCurrentCid();
		double before = available();
		// 10.00 is under the quote of 600000 (about 10.50): the order stays open, its money frozen
		jy.Request_WT(cid, OWNER, 0, "SHSE-A", "600000", '0', '0', "10.00", "200", GDZH, "", 0, '0');
		String no = ((JSONObject) ((JSONArray) answers.await(6021).get("data")).get(0)).getAsString("65");
		jy.Request_DRWT(cid, OWNER, 0);
		answers.await(6019);
		assertEquals("1", row(jy.getCurrentTradeData().GetDRWT(), "65", no).getAsString("156"));
		// open, with the account's earlier open order
		assertEquals(2, jy.getCurrentTradeData().GetDRWT_CD().size());
		assertEquals(before - 2000, available(), 0.001);

		jy.Request_WTCD(cid, OWNER, 0, no, null, GDZH, "SHSE-A", "600000", "", "", null);
		assertEquals("0", answers.await(6022).getAsString("1"));
		jy.Request_DRWT(cid, OWNER, 0);
		answers.await(6019);
		assertEquals(1, jy.getCurrentTradeData().GetDRWT_CD().size());
		assertEquals("5", row(jy.getCurrentTradeData().GetDRWT(), "65", no).getAsString("156"));
		assertEquals(before, available(), 0.001);
	}

	@Test
	public void entrustAtTheQuoteFillsIntoPositionAndDeals() throws Exception {
		login("10001", "111111", "0");
		int cid = jy.getCurrentCid();
		jy.Request_WT(cid, OWNER, 0, "SHSE-A", "600000", '0', '0', "20.00", "100", GDZH, "", 0, '0');
		JSONObject answer = answers.await(6021);
		assertEquals("委托已成交", answer.getAsString("2"));
		String no = ((JSONObject) ((JSONArray) answer.get("data")).get(0)).getAsString("65");

		jy.Request_HoldStock(cid, OWNER, 0, null, null);
		answers.await(6014);
		JSONObject position = row(jy.getCurrentTradeData().GetHoldStock(), "63", "600000");
		assertEquals("1100", position.getAsString("135"));
		jy.Request_DRCJ(cid, OWNER, 0);
		answers.await(6013);
		JSONObject deal = row(jy.getCurrentTradeData().GetDRCJ(), "65", no);
		assertEquals(position.getAsString("138"), deal.getAsString("114"));
	}
}
