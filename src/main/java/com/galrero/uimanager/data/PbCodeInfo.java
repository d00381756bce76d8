package com.galrero.uimanager.data;

/**
 * 合约标识：市场与代码
 */
public class PbCodeInfo {

	public short MarketID;
	public String ContractID = "";
	public short GroupFlag;
}
