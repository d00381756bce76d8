/*
 * All four fields start empty rather than null, so unset ones read as empty strings.
 */
package com.galrero.uimanager.data;

/**
 * 市场菜单的一条规则：类别 Market（整个市场）、MarketAndGroup（市场中一个分组）或 MarketAndCode（一个合约）
 */
public class PbCUserMarketMenuRule {

	public String mCategory = "";
	public String mMarketID = "";
	public String mGroupCode = "";
	public String mCode = "";
}
