package com.galrero.hqunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 行情：PbHQService 经原生库到行情服务，代码表与订阅推送经 PbUIManager 进入 PbHQDataManager
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbHQServiceTest {

	private static final int OWNER = 801901;
	private static final short[] MARKETS = {1000, 1090, 2000, 2090, 31004};

	private final List<Message> messages = new ArrayList<>();
	private PbHQService hq;

	@Before
	public void setUp() {
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
		hq = (PbHQService) module.mModuleObj;
		PbUIManager.getInstance().registerTop(OWNER);
		PbUIManager.getInstance().getUIListener(OWNER).regHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		});
	}

	private interface Read {
		int read(byte[] buf, int len, short market);
	}

	/** 读取类：先取长度，再按长度加一读出 */
	private static JSONObject read(Read r, short market) {
		byte[] buf = new byte[r.read(null, 0, market) + 1];
		int len = r.read(buf, buf.length, market);
		return (JSONObject) JSONValue.parse(new String(buf, 0, len, StandardCharsets.UTF_8));
	}

	private Message await(int what, int requestNo) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : messages) {
				if (m.what == what && (requestNo == 0 || m.getData().getInt("requestNO") == requestNo)) {
					messages.remove(m);
					return m;
				}
			}
			Thread.sleep(10);
		}
		fail("no message " + what);
		return null;
	}

	@Test
	public void subscribedQuotesFillTheDataManagerForEveryInstrument() throws Exception {
		PbHQDataManager data = PbHQDataManager.getInstance();
		JSONArray codes = new JSONArray();
		for (short m : MARKETS) {
			data.parseMarketInfoData(read(hq::HQGetMarketInfo, m), 0);
			data.parseCodeTableData(read(hq::HQGetNameTable, m), m);
			for (PbNameTableItem item : data.getNameTable(m).getData(m)) {
				JSONObject code = new JSONObject();
				code.put("2", "" + m);
				code.put("3", item.ContractID);
				codes.add(code);
			}
		}
		assertEquals(9, codes.size());
		assertEquals("浦发银行", data.getNameTableItem((short) 1000, "600000").ContractName);

		JSONObject subscribe = new JSONObject();
		subscribe.put("1", codes);
		hq.HQSubscribe(OWNER, 0, 0, subscribe.toJSONString());
		for (int i = 0; i < codes.size(); i++) {
			await(1002, 0);
		}
		for (Object o : codes) {
			JSONObject code = (JSONObject) o;
			PbStockRecord record = new PbStockRecord();
			short market = (short) Integer.parseInt(code.getAsString("2"));
			assertTrue(code.toJSONString(), data.getHQData(record, market, code.getAsString("3"), true));
			assertTrue(code.toJSONString(), record.HQRecord.nLastPrice > 0);
			assertTrue(record.HQRecord.volume > 0);
		}
	}

	@Test
	public void trendEndsAtTheQuote() throws Exception {
		JSONObject code = new JSONObject();
		code.put("2", "1000");
		code.put("3", "600000");
		int trendNo = hq.HQQueryTrend(OWNER, 0, (short) 0, code.toJSONString(), null);
		JSONObject trend = (JSONObject) await(1000, trendNo).getData().getSerializable("jData");
		PbStockRecord record = new PbStockRecord();
		record.HQRecord = new PbHQRecord();
		ArrayList<PbTrendRecord> points = PbHQDataManager.getInstance().parseHQTrendData(trend, record);
		byte[] buf = new byte[3000];
		int len = hq.HQGetQuotation(buf, buf.length, (short) 1000, "600000", null);
		JSONObject quote = (JSONObject) JSONValue.parse(new String(buf, 0, len, StandardCharsets.UTF_8));
		assertEquals(quote.getAsString("29"), "" + points.get(points.size() - 1).now);
	}
}
