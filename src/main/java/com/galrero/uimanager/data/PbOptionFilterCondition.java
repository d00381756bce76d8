/*
 * Holds the option screener's criteria: the underlying (ContractID and MarketID, which are also
 * public fields), a direction-and-horizon code, a move size, a leverage band and an activity
 * switch. Each is read and written through plain getters and setters. A new instance selects every
 * underlying and leaves the numeric criteria at 0.
 */
package com.galrero.uimanager.data;

/**
 * 期权筛选条件
 */
public class PbOptionFilterCondition {

	public String ContractID = "All";	// 标的代码，"All" 为全部标的
	public short MarketID;				// 标的市场
	private String contractName = "";
	/**
	 * The value is 3 × bearish (0 or 1) plus the horizon (0 short, 1 medium, 2 long); e.g. 4 = 3 +
	 * 1 is medium-term bearish.
	 */
	private short filterPeriod;			// 0/1/2 短/中/长期看涨，3/4/5 短/中/长期看跌
	private float zdf;					// 看涨（跌）幅度，如 0.05
	private short leverId;				// 杠杆：0 <10，1 10~20，2 >20，3 全部
	private short vitality;				// 活跃度：0 全部，1 活跃

	public String getContractID() {
		return ContractID;
	}

	public void setContractID(String contractID) {
		ContractID = contractID;
	}

	public short getMarketID() {
		return MarketID;
	}

	public void setMarketID(short marketID) {
		MarketID = marketID;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public short getFilterPeriod() {
		return filterPeriod;
	}

	public void setFilterPeriod(short filterPeriod) {
		this.filterPeriod = filterPeriod;
	}

	public float getZDF() {
		return zdf;
	}

	public void setZDF(float zdf) {
		this.zdf = zdf;
	}

	public short getLeverId() {
		return leverId;
	}

	public void setLeverId(short leverId) {
		this.leverId = leverId;
	}

	public short getVitality() {
		return vitality;
	}

	public void setVitality(short vitality) {
		this.vitality = vitality;
	}
}
