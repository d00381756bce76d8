/*
 * Plain contract identifier whose constructors chain, each one adding fields to the one before.
 */
package com.galrero.uimanager.data;

/**
 * 合约标识：市场与代码，及名称、分组
 */
public class PbCodeInfo {

	public short MarketID;
	public String ContractID = "";
	public String ContractName = "";
	public short GroupOffset;
	public short GroupFlag;

	public PbCodeInfo() {
	}

	public PbCodeInfo(short marketId, String contractId) {
		MarketID = marketId;
		ContractID = contractId;
	}

	public PbCodeInfo(short marketId, String contractId, short groupFlag, String contractName) {
		this(marketId, contractId);
		GroupFlag = groupFlag;
		ContractName = contractName;
	}

	/**
	 * The argument order differs from the four-argument form: here the third short is GroupOffset
	 * and the last is GroupFlag, so (m, "x", 2, "n", 5) sets GroupOffset 2 and GroupFlag 5, while
	 * (m, "x", 2, "n") sets GroupFlag 2.
	 */
	public PbCodeInfo(short marketId, String contractId, short groupOffset, String contractName, short groupFlag) {
		this(marketId, contractId, groupFlag, contractName);
		GroupOffset = groupOffset;
	}
}
