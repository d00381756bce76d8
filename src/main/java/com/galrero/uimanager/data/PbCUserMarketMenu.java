/*
 * Plain holder of a menu name and its public, mutable rule list.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * 市场下的一个菜单，由若干规则组成
 */
public class PbCUserMarketMenu {

	public String mName = "";
	public ArrayList<PbCUserMarketMenuRule> mRules = new ArrayList<PbCUserMarketMenuRule>();
}
