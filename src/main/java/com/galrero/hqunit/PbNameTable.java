/*
 * Holds one market's contract table: contracts are appended to mCodeTableList in arrival order,
 * and each group code is kept once in mGroupList. Every lookup first compares the requested market
 * with MarketID. A table therefore answers only for its own market and gives zero, null, false or
 * an empty list for any other. Lookups scan the list in order, so the first contract with a
 * matching code wins.
 */
package com.galrero.hqunit;

import java.util.ArrayList;

/**
 * 一个市场的代码表：合约按加入的顺序保存，分组代码不重复
 */
public class PbNameTable {
	public short MarketID;
	public short MaxNumber;
	public int UpdateDate;
	public int UpdateTime;
	public int NameTableCRC;
	public byte NameTableUpdate;
	public ArrayList<PbNameTableItem> mCodeTableList = new ArrayList<PbNameTableItem>();
	public ArrayList<String> mGroupList = new ArrayList<String>();

	/**
	 * There is no duplicate check, so adding the same contract twice keeps both entries.
	 */
	public void add(PbNameTableItem item) {
		mCodeTableList.add(item);
	}

	public void addGroup(String groupCode) {
		if (groupCode != null && !mGroupList.contains(groupCode)) {
			mGroupList.add(groupCode);
		}
	}

	/**
	 * 市场的合约数，不是本表的市场时为0
	 */
	public int getNum(int market) {
		return market == MarketID ? mCodeTableList.size() : 0;
	}

	/**
	 * 市场的全部合约，不是本表的市场时为null
	 */
	public ArrayList<PbNameTableItem> getData(int market) {
		// Returns the table's own list, so changes made through the result change the table.
		return market == MarketID ? mCodeTableList : null;
	}

	/**
	 * The index follows insertion order; an index out of range throws from ArrayList.
	 */
	public PbNameTableItem getItemData(int index) {
		return mCodeTableList.get(index);
	}

	/**
	 * 按市场和代码找合约，找到时复制到 item 并返回true
	 */
	public boolean getItemData(PbNameTableItem item, int market, String code) {
		if (market != MarketID || code == null) {
			return false;
		}
		for (PbNameTableItem one : mCodeTableList) {
			if (code.equals(one.ContractID)) {
				one.copyTo(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * 代码以 code 开头的合约
	 */
	public ArrayList<PbNameTableItem> getDataByCode(int market, String code) {
		ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
		for (PbNameTableItem one : mCodeTableList) {
			if (market == MarketID && code != null && one.ContractID.startsWith(code)) {
				items.add(one);
			}
		}
		return items;
	}

	/**
	 * 分组代码为 groupCode 的合约
	 */
	public ArrayList<PbNameTableItem> getDataByGroup(int market, String groupCode) {
		ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();
		for (PbNameTableItem one : mCodeTableList) {
			if (market == MarketID && one.GroupCode != null && one.GroupCode.equals(groupCode)) {
				items.add(one);
			}
		}
		return items;
	}
}
