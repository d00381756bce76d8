/*
 * Holds one self-stock cell: the contract's ids, its display name, and its current quote record.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * 一个自选股格子的数据：合约标识、名称与取到的行情（没有行情时 record.HQRecord 为 null）
 */
public class BasicInfoBean {
	public short marketId;
	public String contractId;
	/**
	 * Taken from the name table entry when one exists, and otherwise from the self-stock code
	 * itself.
	 */
	public short GroupFlag;
	public String contractName;
	public PbStockRecord record;
}
