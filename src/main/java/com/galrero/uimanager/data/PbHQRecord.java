/*
 * Plain holder for one contract's live quote: integer prices, double volumes and five-level buy
 * and sell books. copyData makes a field-by-field copy, and PbHQDataOther.merge updates an
 * instance from pushes.
 */
package com.galrero.uimanager.data;

/**
 * 单个合约的实时行情
 */
public class PbHQRecord {

	public String ContractID = "";
	public short MarketID;
	public int nTradeDate;
	public int nUpdateDate;
	public int nUpdateTime;
	public int nLastClose;		// 昨收
	public int nLastClear;		// 昨结
	public double dLastOpenInterest;	// 昨持仓
	public int nOpenPrice;
	public int nHighPrice;
	public int nLowPrice;
	public int nLastPrice;
	public int nUpperLimit;
	public int nLowerLimit;
	public int nAveragePrice;
	public int nClearPrice;
	public int nClosePrice;
	public double volume;
	public double amount;
	public double dOpenInterest;
	public int nTradeTicks;
	public int nTradeDirect;
	public int nCurrentVolume;
	public float dLiquidity;
	public float Min5UpRate;
	public double Avg5Volume;
	public float dWPL;			// 委比
	public byte TradingStatus;
	/**
	 * Created with five levels; the four book arrays are read in parallel by level index.
	 */
	public int[] buyPrice = new int[5];
	public int[] buyVolume = new int[5];
	public int[] sellPrice = new int[5];
	public int[] sellVolume = new int[5];
	/**
	 * Set true by PbHQDataOther.merge and carried over by copyData; nothing in this class clears
	 * it.
	 */
	public boolean bNewUpdated;

	public boolean isbNewUpdated() {
		return bNewUpdated;
	}

	public double getdLastOpenInterest() {
		return dLastOpenInterest;
	}

	public void copyData(PbHQRecord src) {
		ContractID = src.ContractID;
		MarketID = src.MarketID;
		nTradeDate = src.nTradeDate;
		nUpdateDate = src.nUpdateDate;
		nUpdateTime = src.nUpdateTime;
		nLastClose = src.nLastClose;
		nLastClear = src.nLastClear;
		dLastOpenInterest = src.dLastOpenInterest;
		nOpenPrice = src.nOpenPrice;
		nHighPrice = src.nHighPrice;
		nLowPrice = src.nLowPrice;
		nLastPrice = src.nLastPrice;
		nUpperLimit = src.nUpperLimit;
		nLowerLimit = src.nLowerLimit;
		nAveragePrice = src.nAveragePrice;
		nClearPrice = src.nClearPrice;
		nClosePrice = src.nClosePrice;
		volume = src.volume;
		amount = src.amount;
		dOpenInterest = src.dOpenInterest;
		nTradeTicks = src.nTradeTicks;
		nTradeDirect = src.nTradeDirect;
		nCurrentVolume = src.nCurrentVolume;
		dLiquidity = src.dLiquidity;
		Min5UpRate = src.Min5UpRate;
		Avg5Volume = src.Avg5Volume;
		dWPL = src.dWPL;
		TradingStatus = src.TradingStatus;
		// The book arrays are cloned so the copy and src can change independently; every other
		// field is a primitive or a String.
		buyPrice = src.buyPrice.clone();
		buyVolume = src.buyVolume.clone();
		sellPrice = src.sellPrice.clone();
		sellVolume = src.sellVolume.clone();
		bNewUpdated = src.bNewUpdated;
	}
}
