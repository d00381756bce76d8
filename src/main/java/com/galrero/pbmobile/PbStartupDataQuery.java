/*
 * Runs the query synchronously on the caller's thread. Each engine result is fetched through the
 * two-call get helper. allReturned is set only after every parse has run, and checkHQDataReturn
 * then lets exactly one listener see completion.
 */
package com.galrero.pbmobile;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.nio.charset.StandardCharsets;

/**
 * 启动时的行情数据查询：行情模块启动后从行情引擎取全部市场（市场 0）的信息、各市场的代码表和市场状态，
 * 期权与期货期权的期权信息（含标的）和各合约的行情，交给 PbHQDataManager。
 * 页面收到行情模块的应答时调用 checkHQDataReturn：查询已完成时通知一次。
 */
public class PbStartupDataQuery {

	/** 启动时的行情数据都已返回 */
	public interface AllHQQueryReturnInterface {
		void onAllDataReturned();
	}

	private static PbStartupDataQuery instance;

	/**
	 * Volatile so that a check from another thread sees the flag once the query finishes; notified
	 * is guarded by the synchronized checkHQDataReturn.
	 */
	private volatile boolean allReturned = false;
	private boolean notified = false;

	public static synchronized PbStartupDataQuery getInstance() {
		if (instance == null) {
			instance = new PbStartupDataQuery();
		}
		return instance;
	}

	/** 引擎 HQGet* 的结果：先问长度，再取；没有时为 null */
	private interface Getter {
		int get(byte[] buf, int len);
	}

	private static JSONObject get(Getter getter) {
		// The first call, with no buffer, asks for the size. Example: a size of 120 gives a
		// 121-byte buffer; the second call returns 120, and bytes 0 to 119 are decoded as UTF-8.
		// Math.max keeps the allocation legal when the size is negative.
		int len = getter.get(null, 0);
		byte[] buf = new byte[Math.max(len, 0) + 1];
		if (len < 0 || (len = getter.get(buf, buf.length)) < 0) {
			return null;
		}
		Object obj = JSONValue.parse(new String(buf, 0, len, StandardCharsets.UTF_8));
		// Arrays, scalars or unparsable text give null, the same as a failed fetch.
		return obj instanceof JSONObject ? (JSONObject) obj : null;
	}

	/**
	 * 取启动时的行情数据；行情模块未启动时什么也不做
	 */
	public void queryAllHQData() {
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
		final PbHQService service = (PbHQService) module.mModuleObj;
		JSONObject markets = service == null ? null : get((buf, len) -> service.HQGetMarketInfo(buf, len, (short) 0));
		// A missing HQ module or market result leaves allReturned false, so no listener is ever
		// notified.
		if (markets == null || !(markets.get("Data") instanceof JSONArray)) {
			return;
		}
		PbHQDataManager hq = PbHQDataManager.getInstance();
		for (Object obj : (JSONArray) markets.get("Data")) {
			JSONObject market = (JSONObject) obj;
			// Copied into a final local so the lambdas below can capture it for each market.
			final short id = (short) Integer.parseInt(market.getAsString("ID"));
			hq.parseMarketInfoData(market, id);
			hq.parseCodeTableData(get((buf, len) -> service.HQGetNameTable(buf, len, id)), id);
			hq.parseMarketStatusData(get((buf, len) -> service.HQGetMarketStatus(buf, len, id)));
		}
		// 各合约的行情；期权的行情记录同时带期权信息，先解析期权信息（加入标的），再解析全部行情
		JSONArray quotes = new JSONArray();
		JSONArray options = new JSONArray();
		for (PbNameTable table : hq.getNameTableMaps().values()) {
			for (PbNameTableItem item : table.mCodeTableList) {
				// A contract whose quotation fetch fails is skipped without any report.
				JSONObject record = get((buf, len) -> service.HQGetQuotation(buf, len, item.MarketID, item.ContractID, null));
				if (record != null) {
					quotes.add(record);
					if (PbDataTools.isQiQuanMarket(item.MarketID) || PbDataTools.isQHQiQuanMarket(item.MarketID)) {
						options.add(record);
					}
				}
			}
		}
		hq.parseOptionInfoData(data(options));
		hq.parseHQQuotationData(data(quotes), 0);
		allReturned = true;
	}

	private static JSONObject data(JSONArray records) {
		JSONObject data = new JSONObject();
		data.put("Data", records);
		return data;
	}

	public synchronized void checkHQDataReturn(AllHQQueryReturnInterface listener) {
		// Only the first caller after completion is notified; later listeners, and calls made
		// before completion, get nothing.
		if (allReturned && !notified) {
			notified = true;
			listener.onAllDataReturned();
		}
	}
}
