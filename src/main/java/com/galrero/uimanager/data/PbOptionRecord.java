/*
 * Static description of one option contract as flat public fields: its own code and market, its
 * underlying, its strike terms, and the greeks and volatilities. Nothing here keeps the redundant
 * fields in sync, so whoever fills the record sets each one.
 */
package com.galrero.uimanager.data;

/**
 * 期权合约的静态信息
 */
public class PbOptionRecord {

	public String ContractID = "";
	public short MarketID;
	public String TargetSymbol = "";	// 标的：代码.市场代码
	public String StockCode = "";		// 标的代码
	public String StockMarketCode = "";	// 标的市场代码
	public short StockMarket;			// 标的市场
	public byte OptionAttr;
	public byte OptionType;
	public float StrikePrice;			// 行权价
	public int StrikeDate;				// 行权日 yyyyMMdd
	/**
	 * This is the strike date without its day digits, i.e. StrikeDate / 100 when both are filled
	 * consistently.
	 */
	public int StrikeDateNoDay;			// yyyyMM
	public int StrikeUnit;
	public byte OptionCP;				// 认购/认沽
	public byte OptionAdjust;
	public byte OptionLife;
	public byte OpenLimit;
	public float HisVolatility;
	public float ImpliedVolatility;
	public float Delta;
	public float Gamma;
	public float Rho;
	public float Theta;
	public float Vega;
	public short AllowTactics;
	public int AutoSplitDate;
}
