/*
 * One tradable option row: market, quote code, unit margin and minimum tick, all as display
 * strings.
 */
package com.galrero.uimanager.data;

/**
 * 可交易期权列表中的一项
 */
public class PbTradeDataItem {

	public String tradeMarket;	// 交易市场
	public String hqCode;		// 行情代码
	public String strDWBZJ;		// 单位保证金
	public String strMinPrice;	// 最小价格变动
}
