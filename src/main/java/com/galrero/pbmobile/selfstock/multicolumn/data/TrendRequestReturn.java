/*
 * Pairs a parsed trend with the position of its stock in the current self-stock list, so the
 * adapter knows which cell to update.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;

/**
 * 一个分时应答：第 index 个自选股的分时走势
 */
public class TrendRequestReturn {
	public final ArrayList<PbTrendRecord> trend;
	public final int index;

	/**
	 * Package-private, so only classes in this data package can create it.
	 */
	TrendRequestReturn(ArrayList<PbTrendRecord> trend, int index) {
		this.trend = trend;
		this.index = index;
	}
}
