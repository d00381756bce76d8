/*
 * Keeps all markets, at most one entry per MarketId, and answers lookups by index, by id or by
 * code. Every public method is synchronized on the same instance. searchMarketGroupInfo and
 * updateMarketTradeStatus call other synchronized methods, which works because Java monitors are
 * reentrant. All searches are linear scans in insertion order, so with duplicate codes the first
 * match wins.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 全部市场的信息
 */
public class PbMarketInfo {

	private ArrayList<PbMarketBasicInfo> mItems = new ArrayList<PbMarketBasicInfo>();

	public synchronized int getNum() {
		return mItems.size();
	}

	public synchronized PbMarketBasicInfo getItem(int index) {
		// An out-of-range index returns null rather than throwing, e.g. index 3 on a list of 3.
		if (index < 0 || index >= mItems.size()) {
			return null;
		}
		return mItems.get(index);
	}

	/**
	 * 同一市场再次收到时替换原信息
	 */
	public synchronized void addItem(PbMarketBasicInfo info) {
		// Replacing in place keeps the market's index, so positions already read through getItem
		// stay valid after a refresh.
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).MarketId == info.MarketId) {
				mItems.set(i, info);
				return;
			}
		}
		mItems.add(info);
	}

	public synchronized PbMarketBasicInfo getItemByMarket(int marketId) {
		for (PbMarketBasicInfo item : mItems) {
			if (item.MarketId == marketId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 市场代码对应的市场编号，没有时为 0
	 */
	public synchronized short getMarketId(String marketCode) {
		for (PbMarketBasicInfo item : mItems) {
			if (item.Code.equalsIgnoreCase(marketCode)) {
				return item.MarketId;
			}
		}
		// 0 doubles as "not found", and a null marketCode never matches, so it also yields 0.
		return 0;
	}

	public synchronized void updateMarketTradeStatus(int marketId, String tradeDate, int tradeStatus) {
		PbMarketBasicInfo item = getItemByMarket(marketId);
		// A status for an unknown market is dropped; it is not kept for a later addItem.
		if (item != null) {
			item.TradeDate = tradeDate;
			item.TradeStatus = tradeStatus;
		}
	}

	/**
	 * 查找市场的分组：给出 groupCode 时按代码查找，否则按 groupOffset（分组下标）
	 */
	public synchronized PbMarketBasicInfo.PbMarketGroupInfo searchMarketGroupInfo(short marketId, String groupCode, short groupOffset) {
		PbMarketBasicInfo item = getItemByMarket(marketId);
		if (item == null) {
			return null;
		}
		// A non-null groupCode takes precedence and groupOffset is then ignored, even if valid;
		// codes match case-insensitively.
		if (groupCode != null) {
			int offset = getMarketGroupOffset(marketId, groupCode);
			return offset < 0 ? null : item.Groups.get(offset);
		}
		// Negative or too-large offsets give null, e.g. offset 4 when the market has 4 groups.
		if (groupOffset < 0 || groupOffset >= item.Groups.size()) {
			return null;
		}
		return item.Groups.get(groupOffset);
	}

	/**
	 * 分组代码在市场中的下标，没有时为 -1
	 */
	public synchronized int getMarketGroupOffset(short marketId, String groupCode) {
		PbMarketBasicInfo item = getItemByMarket(marketId);
		if (item != null) {
			for (int i = 0; i < item.Groups.size(); i++) {
				if (item.Groups.get(i).Code.equalsIgnoreCase(groupCode)) {
					return i;
				}
			}
		}
		return -1;
	}
}
