/*
 * Share-capital and financial figures for one contract, keyed by ContractID and MarketID, all
 * doubles defaulting to 0.
 */
package com.galrero.uimanager.data;

/**
 * 个股基本资料（股本、财务）
 */
public class PbStockBaseInfoRecord {

	public String ContractID = "";
	public short MarketID;
	public byte StopFlag;
	public double Avg5Volume;
	public double TotalCapital;
	public double FlowCapital;
	public double AvgNetAssets;
	public double LastAvgProfit;
	public double ForecastAvgProfit;
	public double NetProfit;
	public double TotalAssets;
	public double TotalDebt;
}
