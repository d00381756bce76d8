/*
 * Option-quote cache built on PbHQDataOther. Option contracts enter from the code table through
 * updateData, option details are attached by updateOptionData, and quotes merge in through the
 * inherited updateHQData. Underlyings live in a second map that is fed by addBiaoDi and
 * updateBiaoDiHQData. selectOptions picks options by underlying, call or put, and expiry month,
 * and getOptionListWithHQ filters those further by profit at a target price, leverage and volume.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import net.minidev.json.JSONObject;

/**
 * 期权行情缓存：期权合约（由代码表预置静态信息，期权信息和行情随后更新）及其标的
 */
public class PbHQDataQiQuan extends PbHQDataOther {

	/**
	 * Underlying contracts, keyed the same way as mRecords but kept apart from the option records.
	 */
	private final LinkedHashMap<String, PbStockRecord> mBiaoDis = new LinkedHashMap<String, PbStockRecord>();

	/**
	 * 加入或更新合约的静态信息（代码表），已有的期权信息与行情保留（bStaticOnly 各调用方都为 true）
	 */
	public synchronized void updateData(PbStockRecord record, boolean bStaticOnly) {
		String k = key(record.MarketID, record.ContractID);
		// Keeps the previous entry's quote, index and option data so that reloading the code table
		// does not wipe live data; the new record's static fields take over.
		PbStockRecord old = mRecords.get(k);
		if (old != null) {
			record.HQRecord = old.HQRecord;
			record.IndexRecord = old.IndexRecord;
			record.OptionRecord = old.OptionRecord;
		}
		mRecords.put(k, record);
	}

	/**
	 * 把期权信息挂到对应合约上，合约不在缓存中时返回 false
	 */
	public synchronized boolean updateOptionData(PbOptionRecord optionRecord) {
		PbStockRecord record = mRecords.get(key(optionRecord.MarketID, optionRecord.ContractID));
		if (record == null) {
			return false;
		}
		// Stores the caller's object by reference as the contract's option record.
		record.OptionRecord = optionRecord;
		return true;
	}

	/**
	 * 行情清除：保留代码表信息，只去掉行情
	 */
	@Override
	public synchronized void clearwithMarket(int marketId) {
		// Unlike the base class, entries stay in both maps with only quote and index cleared.
		// Later pushes therefore still find them, because updateRecord recreates the quote, and
		// option records survive.
		for (PbStockRecord record : mRecords.values()) {
			if (record.MarketID == marketId) {
				record.HQRecord = null;
				record.IndexRecord = null;
			}
		}
		for (PbStockRecord record : mBiaoDis.values()) {
			if (record.MarketID == marketId) {
				record.HQRecord = null;
				record.IndexRecord = null;
			}
		}
	}

	public synchronized boolean isBiaoDiAdded(short marketId, String contractId) {
		return mBiaoDis.containsKey(key(marketId, contractId));
	}

	public synchronized void addBiaoDi(PbStockRecord record) {
		mBiaoDis.put(key(record.MarketID, record.ContractID), record);
	}

	/**
	 * 行情属于某个标的时更新它，否则返回 false；bOption 这里不用
	 */
	public synchronized boolean updateBiaoDiHQData(PbHQRecord hqRecord, PbIndexRecord indexRecord, boolean bOption) {
		PbStockRecord record = mBiaoDis.get(key(hqRecord.MarketID, hqRecord.ContractID));
		if (record == null) {
			return false;
		}
		updateRecord(record, hqRecord, indexRecord);
		return true;
	}

	public synchronized boolean getBiaoDiData(PbStockRecord temp, short marketId, String contractId, boolean bWithBS) {
		PbStockRecord record = mBiaoDis.get(key(marketId, contractId));
		if (record == null || temp == null) {
			return false;
		}
		copy(temp, record, bWithBS);
		return true;
	}

	public boolean searchBiaoDi(PbStockRecord temp, short marketId, String contractId) {
		return getBiaoDiData(temp, marketId, contractId, true);
	}

	/**
	 * 全部标的
	 */
	public synchronized ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		for (PbStockRecord record : mBiaoDis.values()) {
			list.add(codeInfo(record));
		}
		return list;
	}

	/**
	 * 列表中各期权的标的（不重复，不含已在列表中的）
	 */
	public synchronized ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> options) {
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		ArrayList<String> keys = new ArrayList<String>();
		for (PbCodeInfo info : options) {
			// Seeding keys with the options themselves means an underlying that already appears in
			// the list is not added again.
			keys.add(key(info.MarketID, info.ContractID));
		}
		for (PbCodeInfo info : options) {
			PbStockRecord record = mRecords.get(key(info.MarketID, info.ContractID));
			// Options that are not cached, or that have no option data, are skipped.
			if (record == null || record.OptionRecord == null) {
				continue;
			}
			String k = key(record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
			// Dedupes, so two options on one underlying yield it only once.
			if (!keys.contains(k)) {
				keys.add(k);
				PbCodeInfo stock = new PbCodeInfo();
				stock.MarketID = record.OptionRecord.StockMarket;
				stock.ContractID = record.OptionRecord.StockCode;
				list.add(stock);
			}
		}
		return list;
	}

	/**
	 * 标的选择列表：代码 "63"、名称 "64"、市场 "market"、交易所代码 "exchcontractID"、分组 "groupOffset"
	 */
	public synchronized ArrayList<JSONObject> getJsonObjectQQBiaodiDialogList() {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (PbStockRecord record : mBiaoDis.values()) {
			JSONObject obj = new JSONObject();
			obj.put("63", record.ContractID);
			obj.put("64", record.ContractName);
			// Numeric values are put as strings.
			obj.put("market", String.valueOf(record.MarketID));
			obj.put("exchcontractID", record.ExchContractID);
			obj.put("groupOffset", String.valueOf(record.GroupOffset));
			list.add(obj);
		}
		return list;
	}

	/**
	 * 按筛选条件的标的、方向（看涨取认购，看跌取认沽）和期限（短中长期取第 1、2、3 个到期月份）选出的期权
	 */
	private ArrayList<PbStockRecord> selectOptions(PbOptionFilterCondition condition) {
		// Only called from synchronized methods, which hold the lock; "All" in any case ignores
		// the underlying's market and code.
		boolean all = "All".equalsIgnoreCase(condition.getContractID());
		// Periods 0 to 2 select calls (OptionCP 0) and 3 to 5 select puts; period % 3 then picks
		// the expiry.
		int cp = condition.getFilterPeriod() < 3 ? 0 : 1;
		ArrayList<PbStockRecord> candidates = new ArrayList<PbStockRecord>();
		// The TreeSet sorts the distinct expiry months in ascending order.
		TreeSet<Integer> months = new TreeSet<Integer>();
		for (PbStockRecord record : mRecords.values()) {
			PbOptionRecord option = record.OptionRecord;
			if (option != null && option.OptionCP == cp && (all || (option.StockMarket == condition.getMarketID()
					&& option.StockCode.equalsIgnoreCase(condition.getContractID())))) {
				candidates.add(record);
				months.add(option.StrikeDateNoDay);
			}
		}
		ArrayList<Integer> monthList = new ArrayList<Integer>(months);
		ArrayList<PbStockRecord> result = new ArrayList<PbStockRecord>();
		// No matching option gives an empty result.
		if (monthList.isEmpty()) {
			return result;
		}
		// The index is period % 3, clamped to the last month available: with months m1 < m2 and
		// period 5 (put, long term), min(2, 1) = 1 picks m2.
		int month = monthList.get(Math.min(condition.getFilterPeriod() % 3, monthList.size() - 1));
		for (PbStockRecord record : candidates) {
			if (record.OptionRecord.StrikeDateNoDay == month) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * 筛选条件选出的期权代码（用于订阅行情）
	 */
	public synchronized ArrayList<PbCodeInfo> getOptionList(PbOptionFilterCondition condition) {
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		for (PbStockRecord record : selectOptions(condition)) {
			list.add(codeInfo(record));
		}
		return list;
	}

	/**
	 * 在 getOptionList 的期权中，按行情再筛选：标的涨（跌）到目标价（最新价乘以 1±看涨跌幅度）时盈利，
	 * 杠杆（标的价 / 期权价）在条件范围内，活跃度为活跃（1）时成交量在 1000 以上
	 */
	public synchronized ArrayList<PbStockRecord> getOptionListWithHQ(PbOptionFilterCondition condition) {
		ArrayList<PbStockRecord> list = new ArrayList<PbStockRecord>();
		for (PbStockRecord record : selectOptions(condition)) {
			PbOptionRecord option = record.OptionRecord;
			PbStockRecord stock = mBiaoDis.get(key(option.StockMarket, option.StockCode));
			float price = PbViewTools.getPriceByFieldNo(5, record);
			float stockPrice = PbViewTools.getPriceByFieldNo(5, stock);
			// An option or underlying without a positive price is skipped.
			if (price <= 0 || stockPrice <= 0) {
				continue;
			}
			// Call example: underlying 3.0 and ZDF 0.1 give target 3.3, and strike 3.1 with option
			// price 0.05 gives profit 0.15. Put example: target 2.7, strike 2.9 and price 0.05
			// also give 0.15.
			double target = option.OptionCP == 0 ? stockPrice * (1 + condition.getZDF()) : stockPrice * (1 - condition.getZDF());
			double profit = option.OptionCP == 0 ? target - option.StrikePrice - price : option.StrikePrice - target - price;
			double lever = stockPrice / price;
			// Leverage below 10 is id 0, from 10 to 20 inclusive is id 1, and above 20 is id 2;
			// e.g. 3.0 / 0.05 = 60 gives 2. A condition lever id of 3 accepts all three.
			int leverId = lever < 10 ? 0 : (lever <= 20 ? 1 : 2);
			// Vitality 1 means a volume of at least 1000; a condition vitality of 0 accepts both.
			int vitality = record.HQRecord.volume < 1000 ? 0 : 1;
			if (profit > 0 && (condition.getLeverId() == 3 || condition.getLeverId() == leverId)
					&& vitality >= condition.getVitality()) {
				// Results are new records filled by copyData rather than the cached objects.
				PbStockRecord copy = new PbStockRecord();
				copy.copyData(record);
				list.add(copy);
			}
		}
		return list;
	}

	/**
	 * Carries market, code, group flag, group offset and name; any other PbCodeInfo fields keep
	 * their defaults.
	 */
	static PbCodeInfo codeInfo(PbStockRecord record) {
		PbCodeInfo info = new PbCodeInfo();
		info.MarketID = record.MarketID;
		info.ContractID = record.ContractID;
		info.GroupFlag = record.GroupFlag;
		info.GroupOffset = record.GroupOffset;
		info.ContractName = record.ContractName;
		return info;
	}
}
