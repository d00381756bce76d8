/*
 * Market-breadth figures for an index, such as rising and falling counts and the leading stock.
 * copyData copies every field one by one, so a new field must be added there too.
 */
package com.galrero.uimanager.data;

/**
 * 指数统计数据
 */
public class PbIndexRecord {

	public short CalcNum;		// 计算品种数
	public short RaiseNum;		// 上涨家数
	public short DownNum;		// 下跌家数
	public String LeadStock = "";	// 领涨股
	public float AvgRaiseRate;
	public float AvgUpIntens;
	public float AvgFallIntens;
	public short QuickRaiseNum;
	public short QuickDownNum;
	public int QuickRaiseDifP;
	public int QuickDownDifP;
	public double QuickRaiseTO;
	public double QuickDownTO;
	public double EnergyDiff;
	public int LeadStockPrice;	// 领涨股最新价格
	public float LeadStockUpRate;

	/**
	 * Called by PbHQDataOther.updateRecord whenever a push carries index data.
	 */
	public void copyData(PbIndexRecord src) {
		CalcNum = src.CalcNum;
		RaiseNum = src.RaiseNum;
		DownNum = src.DownNum;
		LeadStock = src.LeadStock;
		AvgRaiseRate = src.AvgRaiseRate;
		AvgUpIntens = src.AvgUpIntens;
		AvgFallIntens = src.AvgFallIntens;
		QuickRaiseNum = src.QuickRaiseNum;
		QuickDownNum = src.QuickDownNum;
		QuickRaiseDifP = src.QuickRaiseDifP;
		QuickDownDifP = src.QuickDownDifP;
		QuickRaiseTO = src.QuickRaiseTO;
		QuickDownTO = src.QuickDownTO;
		EnergyDiff = src.EnergyDiff;
		LeadStockPrice = src.LeadStockPrice;
		LeadStockUpRate = src.LeadStockUpRate;
	}
}
