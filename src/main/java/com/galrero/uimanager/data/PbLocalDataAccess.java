/*
 * Singleton of lookups that answer with plain values or JSON text, taking market numbers as
 * strings and parsing them to short. Quote answers come from PbHQDataManager's name table or from
 * a copy of the cached record taken without the order book. History comes from PbGlobalData's
 * browse list, and trade lookups map a trade market and code to quote ones through PbTradeData.
 * Absent data gives -1, "" or an empty JSON array instead of null.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 本地行情、交易数据的查询（供 H5 与迷你行情接口），code 为行情代码，market 为行情市场编号
 */
public class PbLocalDataAccess {

	private static PbLocalDataAccess instance;

	public static synchronized PbLocalDataAccess getInstance() {
		if (instance == null) {
			instance = new PbLocalDataAccess();
		}
		return instance;
	}

	private static PbNameTableItem item(String code, String market) {
		// The market string is parsed and then cast to short, so a value outside the short range
		// wraps.
		return PbHQDataManager.getInstance().getNameTableItem((short) PbSTD.StringToInt(market), code);
	}

	/** 行情缓存中的合约，没有时为 null */
	private static PbStockRecord record(String code, String market) {
		PbStockRecord record = new PbStockRecord();
		short marketId = (short) PbSTD.StringToInt(market);
		// Fills a fresh record with bWithBS false, so the copy carries no order-book levels;
		// returns null when the contract is not cached.
		return PbHQDataManager.getInstance().getHQData(record, marketId, code, false) ? record : null;
	}

	public int getHQPriceRate(String code, String market) {
		PbNameTableItem item = item(code, market);
		// -1 marks a contract missing from the name table.
		return item == null ? -1 : item.PriceRate;
	}

	public int getHQPriceDecimal(String code, String market) {
		PbNameTableItem item = item(code, market);
		return item == null ? -1 : item.PriceDecimal;
	}

	public int getHQGroupFlag(String code, String market) {
		PbNameTableItem item = item(code, market);
		return item == null ? -1 : item.GroupFlag;
	}

	/** 期权到期日 yyyyMMdd，没有时为 "" */
	public String getHQDueDate(String code, String market) {
		PbStockRecord record = record(code, market);
		// StrikeDate is turned into its decimal text.
		return record == null || record.OptionRecord == null ? "" : String.valueOf(record.OptionRecord.StrikeDate);
	}

	public int getOptionStrikeUnit(String code, String market) {
		PbStockRecord record = record(code, market);
		return record == null || record.OptionRecord == null ? -1 : record.OptionRecord.StrikeUnit;
	}

	public String getHQNowPrice(String code, String market) {
		PbStockRecord record = record(code, market);
		// Field 5 is the same field that getOptionListWithHQ reads as the price.
		return record == null ? "" : PbViewTools.getStringByFieldID(record, 5);
	}

	public String getHQLastBasePrice(String code, String market) {
		PbStockRecord record = record(code, market);
		if (record == null) {
			return "";
		}
		int base = PbDataTools.getLastBasePrice(record);
		return PbViewTools.getStringByPrice(base, base, record.PriceDecimal, record.PriceRate);
	}

	/** 涨跌 "zd" 与涨幅 "zdf" */
	public String getHQZDInfo(String code, String market) {
		PbStockRecord record = record(code, market);
		if (record == null) {
			return "";
		}
		JSONObject obj = new JSONObject();
		obj.put("zd", PbViewTools.getStringByFieldID(record, 32));
		obj.put("zdf", PbViewTools.getStringByFieldID(record, 24));
		return obj.toJSONString();
	}

	/** 最近浏览的合约，最多 limit 个，最新的在前 */
	public String getHQDetailRecentBrowsed(int limit) {
		JSONArray browsed = PbGlobalData.getInstance().getHOMEScanArray();
		JSONArray result = new JSONArray();
		// Walks from the end because the last saved element is the newest; a limit of 0 or less
		// returns "[]".
		for (int i = browsed.size() - 1; i >= 0 && result.size() < limit; i--) {
			result.add(browsed.get(i));
		}
		return result.toJSONString();
	}

	/** 主力合约：行情缓存中持仓量最大的期货合约，最多 limit 个 */
	public String getHQZLHYWithNum(int limit) {
		// getRecords returns a copy of the list, so removing the picked entries below does not
		// touch the cache.
		ArrayList<PbStockRecord> futures = PbHQDataManager.getInstance().getHQData_Other().getRecords();
		JSONArray result = new JSONArray();
		// Each pass picks the futures record with the largest open interest among those left and
		// removes it, which builds a descending top-limit list; records without a quote never
		// count. Example: open interests 500, 900 and 700 with limit 2 give 900, then 700.
		while (result.size() < limit) {
			PbStockRecord best = null;
			for (PbStockRecord record : futures) {
				if (PbDataTools.isStockQH(record.MarketID, record.GroupFlag) && record.HQRecord != null
						&& (best == null || record.HQRecord.dOpenInterest > best.HQRecord.dOpenInterest)) {
					best = record;
				}
			}
			// Stops early when fewer than limit futures are cached.
			if (best == null) {
				break;
			}
			futures.remove(best);
			JSONObject obj = new JSONObject();
			obj.put("market", String.valueOf(best.MarketID));
			obj.put("code", best.ContractID);
			obj.put("name", best.ContractName);
			result.add(obj);
		}
		return result.toJSONString();
	}

	/** 自选股，groupId 只有一个分组 */
	public String getSelfStock(int groupId) {
		JSONArray result = new JSONArray();
		// Returns every self-selected stock, whatever groupId is passed.
		for (PbCodeInfo info : PbSelfStockManager.getInstance().getSelfStockList()) {
			JSONObject obj = new JSONObject();
			obj.put("market", String.valueOf(info.MarketID));
			obj.put("code", info.ContractID);
			result.add(obj);
		}
		return result.toJSONString();
	}

	public int getTradeCurrentConnectionCID() {
		return PbJYDataManager.getInstance().getCurrentCid();
	}

	/** 交易合约的行情名称 "HQName"，找不到时为 "" */
	public String getHQInfo(String tradeMarket, String tradeCode) {
		StringBuffer name = new StringBuffer();
		PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, null, name);
		JSONObject obj = new JSONObject();
		obj.put("HQName", name.toString());
		return obj.toJSONString();
	}

	/** 交易合约的合约乘数，找不到时为 1 */
	public int getTradeMSSL(String tradeCode, String tradeMarket) {
		StringBuffer code = new StringBuffer();
		int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, code, null);
		PbNameTableItem item = market == 0 ? null : PbHQDataManager.getInstance().getNameTableItem((short) market, code.toString());
		// A market of 0 from the mapping counts as not found; a missing item and a non-positive
		// multiplier both give 1.
		return item == null || item.Multiplier <= 0 ? 1 : item.Multiplier;
	}
}
