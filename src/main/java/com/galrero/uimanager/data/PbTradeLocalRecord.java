/*
 * Carries the fields of one selected order so it can be identified when cancelled. Every field is
 * a String with no default, so unset ones are null.
 */
package com.galrero.uimanager.data;

/**
 * 界面上选中的一条委托（撤单用）
 */
public class PbTradeLocalRecord {

	public String mStockCode;	// 证券代码
	public String mStockMC;		// 证券名称
	public String mMarketCode;	// 交易市场
	public String mGDZH;		// 股东账号
	public String mXWH;			// 席位号
	public String mXDXW;		// 下单席位
	public String mWTBH;		// 委托编号
	public String mWTSHJ;		// 委托时间
	public String mWTPrice;		// 委托价格
	public String mWTSL;		// 委托数量
	public String mWTZT;		// 委托状态
	public String mWTZTMC;		// 委托状态名称
	public String mKZZD;		// 扩展字段
	public String mBiaodiCode;	// 标的代码
	public String mBiaodiMC;	// 标的名称
}
