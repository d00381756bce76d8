package com.galrero.uimanager.data.tools;

/**
 * 交易常量：委托的有效期类型（字段 41）与成交量类型（字段 42）
 */
public class PbJYDefine {

	/** 有效期类型：立即完成，否则撤销 */
	public static final char POBO_TRADE_TC_IOC = '1';

	/** 成交量类型：任意数量 */
	public static final char POBO_TRADE_VC_AV = '1';
	/** 成交量类型：全部数量 */
	public static final char POBO_TRADE_VC_CV = '2';
}
