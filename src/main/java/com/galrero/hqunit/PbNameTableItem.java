/*
 * One contract row of a market's code table. PbNameTable.getItemData hands contracts out through
 * copyTo, which fills an object the caller supplies rather than returning the stored row.
 */
package com.galrero.hqunit;

/**
 * 代码表中的一个合约
 */
public class PbNameTableItem {
	public short MarketID;
	public String ContractID = "";
	public String ExchContractID = "";
	public String ContractName = "";
	public short GroupOffset;
	public String GroupCode = "";
	public short GroupFlag;
	public short PriceDecimal;
	public short VolUnit;
	public int PriceRate;
	public int Multiplier;
	public short ContractCRC;
	public short ContractUpdate;

	/**
	 * 把本合约各字段复制到 dst
	 */
	public void copyTo(PbNameTableItem dst) {
		// Strings are shared by reference, and the numbers are copied by value, so later writes to
		// dst fields leave the source row unchanged.
		dst.MarketID = MarketID;
		dst.ContractID = ContractID;
		dst.ExchContractID = ExchContractID;
		dst.ContractName = ContractName;
		dst.GroupOffset = GroupOffset;
		dst.GroupCode = GroupCode;
		dst.GroupFlag = GroupFlag;
		dst.PriceDecimal = PriceDecimal;
		dst.VolUnit = VolUnit;
		dst.PriceRate = PriceRate;
		dst.Multiplier = Multiplier;
		dst.ContractCRC = ContractCRC;
		dst.ContractUpdate = ContractUpdate;
	}
}
