/*
 * Plain record of one deal with public fields; now is an int while ccl and both volumes are
 * doubles.
 */
package com.galrero.uimanager.data;

/**
 * 成交明细的一笔
 */
public class PbDealRecord {

	public int date;
	public int time;
	public int now;
	public double ccl;
	public double volume;		// 本笔成交量（增量）
	public double totalVolume;	// 累计成交量
	public byte inoutflag;		// 1:外盘(主买)
}
