/*
 * Holds a market name and its menu list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 行情设置中的一个市场及其菜单
 */
public class PbCUserMarket {

	public String mName = "";
	private ArrayList<PbCUserMarketMenu> mMenus = new ArrayList<PbCUserMarketMenu>();

	/**
	 * Returns the live list, so changes made by callers alter this market.
	 */
	public ArrayList<PbCUserMarketMenu> getMarketMenuList() {
		return mMenus;
	}
}
