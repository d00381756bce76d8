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
		int len = getter.get(null, 0);
		byte[] buf = new byte[Math.max(len, 0) + 1];
		if (len < 0 || (len = getter.get(buf, buf.length)) < 0) {
			return null;
		}
		Object obj = JSONValue.parse(new String(buf, 0, len, StandardCharsets.UTF_8));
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
		if (markets == null || !(markets.get("Data") instanceof JSONArray)) {
			return;
		}
		PbHQDataManager hq = PbHQDataManager.getInstance();
		for (Object obj : (JSONArray) markets.get("Data")) {
			JSONObject market = (JSONObject) obj;
			final short id = (short) Integer.parseInt(market.getAsString("ID"));
			hq.parseMarketInfoData(market, id);
			hq.parseCodeTableData(get((buf, len) -> service.HQGetNameTable(buf, len, id)), id);
			hq.parseMarketStatusData(get((buf, len) -> service.HQGetMarketStatus(buf, len, id)));
		}
		// 期权信息在标的之后：标的的行情先到缓存
		for (boolean options : new boolean[] {false, true}) {
			for (PbNameTable table : hq.getNameTableMaps().values()) {
				boolean optionMarket = PbDataTools.isQiQuanMarket(table.MarketID) || PbDataTools.isQHQiQuanMarket(table.MarketID);
				if (optionMarket != options) {
					continue;
				}
				JSONArray records = new JSONArray();
				for (PbNameTableItem item : table.mCodeTableList) {
					JSONObject record = get((buf, len) -> service.HQGetQuotation(buf, len, item.MarketID, item.ContractID, null));
					if (record != null) {
						records.add(record);
					}
				}
				JSONObject data = new JSONObject();
				data.put("Data", records);
				if (options) {
					hq.parseOptionInfoData(data);
				}
				hq.parseHQQuotationData(data, 0);
			}
		}
		allReturned = true;
	}

	public synchronized void checkHQDataReturn(AllHQQueryReturnInterface listener) {
		if (allReturned && !notified) {
			notified = true;
			listener.onAllDataReturned();
		}
	}
}
