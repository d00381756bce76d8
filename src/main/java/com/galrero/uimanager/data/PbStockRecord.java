/*
 * One contract's full record: code-table and group data including up to four trading sessions. It
 * also carries optional quote, index and option sub-records, which stay null until set. copyData
 * turns an existing record into a copy of another, giving the copy its own session arrays and its
 * own quote and index objects.
 */
package com.galrero.uimanager.data;

/**
 * 一个合约的静态信息（代码表、市场分组）与行情、指数、期权数据
 */
public class PbStockRecord implements java.io.Serializable {

	public String ContractID = "";
	public short MarketID;
	public String ContractName = "";
	public String ExchContractID = "";
	public String MarketCode = "";
	public short GroupOffset;
	public String GroupCode = "";
	public short GroupFlag;
	public int Multiplier;
	public short PriceDecimal;
	public int PriceRate;
	public short VolUnit;
	public byte TradeFields;			// 交易时段数
	public short[] Start = new short[4];	// 各交易时段开始时间
	public short[] End = new short[4];		// 各交易时段结束时间

	public PbHQRecord HQRecord;
	public PbIndexRecord IndexRecord;
	public PbOptionRecord OptionRecord;

	/**
	 * 复制 src 的全部数据
	 */
	public void copyData(PbStockRecord src) {
		ContractID = src.ContractID;
		MarketID = src.MarketID;
		ContractName = src.ContractName;
		ExchContractID = src.ExchContractID;
		MarketCode = src.MarketCode;
		GroupOffset = src.GroupOffset;
		GroupCode = src.GroupCode;
		GroupFlag = src.GroupFlag;
		Multiplier = src.Multiplier;
		PriceDecimal = src.PriceDecimal;
		PriceRate = src.PriceRate;
		VolUnit = src.VolUnit;
		TradeFields = src.TradeFields;
		// src.Start and src.End must be non-null; cloning them keeps later edits to src's session
		// times out of this copy.
		Start = src.Start.clone();
		End = src.End.clone();
		// The option record is shared by reference, not duplicated, so a change made through
		// either record's OptionRecord is seen by both.
		OptionRecord = src.OptionRecord;
		IndexRecord = null;
		if (src.IndexRecord != null) {
			IndexRecord = new PbIndexRecord();
			IndexRecord.copyData(src.IndexRecord);
		}
		if (src.HQRecord == null) {
			HQRecord = null;
			return;
		}
		HQRecord = new PbHQRecord();
		HQRecord.copyData(src.HQRecord);
	}
}
