/*
 * Thread-safe cache of quote records keyed by the text market|code, plus a separate, unkeyed list
 * of basic-info records. Records enter through addRecord and are refreshed in place by
 * updateHQData, which merges pushed quotes so absent fields keep their earlier values. They are
 * read out only as copies, through getData or search. Subclasses reuse key, updateRecord and copy,
 * and every public accessor that touches the collections synchronizes on the instance.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 行情缓存：以市场和代码为键的 PbStockRecord，另存个股基本资料
 */
public class PbHQDataOther {

	/**
	 * LinkedHashMap keeps first-insertion order for getRecords, and replacing an existing key
	 * keeps its old position. Values are stored by reference.
	 */
	protected final LinkedHashMap<String, PbStockRecord> mRecords = new LinkedHashMap<String, PbStockRecord>();
	private final ArrayList<PbStockBaseInfoRecord> mBaseInfos = new ArrayList<PbStockBaseInfoRecord>();

	/**
	 * E.g. market 1000 and code "600000" give "1000|600000"; a short and an int market id with the
	 * same number give the same key.
	 */
	protected static String key(int marketId, String code) {
		return marketId + "|" + code;
	}

	/**
	 * 加入记录，已有同市场同代码的记录时替换（第二个参数各调用方都为 false，这里不用）。
	 * 没有代码（代码表中未找到）的记录取其行情的市场和代码。
	 */
	public synchronized void addRecord(PbStockRecord record, boolean bFlag) {
		// Fills an empty code from the attached quote, changing the caller's object, so a record
		// known only by its quote is still keyed correctly; ContractID must not be null.
		if (record.ContractID.isEmpty() && record.HQRecord != null) {
			record.MarketID = record.HQRecord.MarketID;
			record.ContractID = record.HQRecord.ContractID;
		}
		mRecords.put(key(record.MarketID, record.ContractID), record);
	}

	/**
	 * 取缓存数据的副本到 temp，没有该合约时返回 false；bWithBS 为 false 时不带买卖盘（各档为 0）
	 */
	public synchronized boolean getData(PbStockRecord temp, short marketId, String contractId, boolean bWithBS) {
		PbStockRecord record = mRecords.get(key(marketId, contractId));
		if (record == null || temp == null) {
			return false;
		}
		copy(temp, record, bWithBS);
		return true;
	}

	static void copy(PbStockRecord temp, PbStockRecord record, boolean bWithBS) {
		temp.copyData(record);
		// The order-book arrays on temp are replaced with fresh five-element zero arrays rather
		// than cleared in place.
		if (!bWithBS && temp.HQRecord != null) {
			temp.HQRecord.buyPrice = new int[5];
			temp.HQRecord.buyVolume = new int[5];
			temp.HQRecord.sellPrice = new int[5];
			temp.HQRecord.sellVolume = new int[5];
		}
	}

	/** 全部记录（副本列表） */
	public synchronized ArrayList<PbStockRecord> getRecords() {
		// Copies the list, not the records: callers may reorder or remove entries, but changes to
		// a record object reach the cache.
		return new ArrayList<PbStockRecord>(mRecords.values());
	}

	public boolean search(PbStockRecord temp, short marketId, String contractId) {
		return getData(temp, marketId, contractId, true);
	}

	/**
	 * 用推送行情更新已有的记录（推送未带的字段保留原值），没有该合约时返回 false；bOption 这里不用
	 */
	public synchronized boolean updateHQData(PbHQRecord hqRecord, PbIndexRecord indexRecord, boolean bOption) {
		// Only contracts already cached are updated; unknown contracts are not added.
		PbStockRecord record = mRecords.get(key(hqRecord.MarketID, hqRecord.ContractID));
		if (record == null) {
			return false;
		}
		updateRecord(record, hqRecord, indexRecord);
		return true;
	}

	protected static void updateRecord(PbStockRecord record, PbHQRecord hqRecord, PbIndexRecord indexRecord) {
		// A record with no quote yet gets an empty one so merge has a target; a null indexRecord
		// leaves the old index data untouched.
		if (record.HQRecord == null) {
			record.HQRecord = new PbHQRecord();
		}
		merge(record.HQRecord, hqRecord);
		if (indexRecord != null) {
			if (record.IndexRecord == null) {
				record.IndexRecord = new PbIndexRecord();
			}
			record.IndexRecord.copyData(indexRecord);
		}
	}

	/**
	 * 新交易日或盘中重置时清除该市场的行情
	 */
	public synchronized void clearwithMarket(int marketId) {
		// Iterator removal avoids ConcurrentModificationException while every record of that
		// market is dropped.
		Iterator<PbStockRecord> it = mRecords.values().iterator();
		while (it.hasNext()) {
			if (it.next().MarketID == marketId) {
				it.remove();
			}
		}
	}

	public synchronized boolean isStockBaseInfoAdded(short marketId, String contractId) {
		for (PbStockBaseInfoRecord info : mBaseInfos) {
			if (info.MarketID == marketId && info.ContractID.equals(contractId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No duplicate check; call isStockBaseInfoAdded first to keep one entry per contract.
	 */
	public synchronized void addStockBaseInfo(PbStockBaseInfoRecord info) {
		mBaseInfos.add(info);
	}

	/**
	 * 用推送行情更新：推送中未带的字段（值为 HQ_INVALID_PRICE）保留原值
	 */
	static void merge(PbHQRecord dst, PbHQRecord src) {
		// Fields tested against invalid keep their old value when the push marks them absent; all
		// the others are always overwritten. Example: stored nLastPrice 1234 and a push with
		// nLastPrice invalid and nHighPrice 1250 keep 1234 and set the high to 1250.
		int invalid = PbHQDataManager.HQ_INVALID_PRICE;
		dst.ContractID = src.ContractID;
		dst.MarketID = src.MarketID;
		dst.nTradeDate = src.nTradeDate;
		dst.nUpdateDate = src.nUpdateDate;
		dst.nUpdateTime = src.nUpdateTime;
		if (src.nLastClose != invalid) dst.nLastClose = src.nLastClose;
		if (src.nLastClear != invalid) dst.nLastClear = src.nLastClear;
		dst.dLastOpenInterest = src.dLastOpenInterest;
		if (src.nOpenPrice != invalid) dst.nOpenPrice = src.nOpenPrice;
		if (src.nHighPrice != invalid) dst.nHighPrice = src.nHighPrice;
		if (src.nLowPrice != invalid) dst.nLowPrice = src.nLowPrice;
		if (src.nLastPrice != invalid) dst.nLastPrice = src.nLastPrice;
		if (src.nUpperLimit != invalid) dst.nUpperLimit = src.nUpperLimit;
		if (src.nLowerLimit != invalid) dst.nLowerLimit = src.nLowerLimit;
		if (src.nAveragePrice != invalid) dst.nAveragePrice = src.nAveragePrice;
		if (src.nClearPrice != invalid) dst.nClearPrice = src.nClearPrice;
		if (src.nClosePrice != invalid) dst.nClosePrice = src.nClosePrice;
		if (src.volume != invalid) dst.volume = src.volume;
		if (src.amount != invalid) dst.amount = src.amount;
		if (src.dOpenInterest != invalid) dst.dOpenInterest = src.dOpenInterest;
		dst.nTradeTicks = src.nTradeTicks;
		dst.nTradeDirect = src.nTradeDirect;
		if (src.nCurrentVolume != invalid) dst.nCurrentVolume = src.nCurrentVolume;
		dst.dLiquidity = src.dLiquidity;
		dst.Min5UpRate = src.Min5UpRate;
		if (src.Avg5Volume != invalid) dst.Avg5Volume = src.Avg5Volume;
		if (src.dWPL != invalid) dst.dWPL = src.dWPL;
		dst.TradingStatus = src.TradingStatus;
		// The arrays are cloned so the destination does not share them with the pushed record; the
		// source arrays must be non-null.
		dst.buyPrice = src.buyPrice.clone();
		dst.buyVolume = src.buyVolume.clone();
		dst.sellPrice = src.sellPrice.clone();
		dst.sellVolume = src.sellVolume.clone();
		// Marks the record as freshly updated; PbHQRecord.copyData carries this flag over.
		dst.bNewUpdated = true;
	}
}
