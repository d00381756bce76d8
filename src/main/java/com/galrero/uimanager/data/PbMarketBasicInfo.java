/*
 * Holds one market's static description and its groups. Groups are kept in arrival order, so a
 * group's list index doubles as its GroupOffset.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 一个市场的信息及其分组
 */
public class PbMarketBasicInfo {

	/**
	 * 市场内的一个分组（品种），最多 4 个交易时段
	 */
	public static class PbMarketGroupInfo {
		public String Code = "";
		public String Name = "";
		public short Flag;
		public byte FlagAskBid;
		public byte TradeFields;
		public short[] Start = new short[4];
		public short[] End = new short[4];
	}

	public short MarketId;
	public byte MarketAttr;
	public String Name = "";
	public String Code = "";
	public short TimeZone;
	public short MaxNumber;
	public short StartTime;
	public short EndTime;
	public String TradeDate = "";	// 交易日，空表示尚未收到市场状态
	public int TradeStatus;			// 交易状态

	/** 分组，下标即 GroupOffset */
	public ArrayList<PbMarketGroupInfo> Groups = new ArrayList<PbMarketGroupInfo>();

	/**
	 * Appends with no duplicate check, so the first group added gets offset 0, the next gets 1,
	 * and re-adding a code creates a second entry.
	 */
	public void addGroup(PbMarketGroupInfo groupInfo) {
		Groups.add(groupInfo);
	}
}
