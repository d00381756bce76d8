/*
 * Plain data holder for one K-line bar: date and time, integer prices, volume, amount and extra
 * per-bar figures, with no behaviour.
 */
package com.galrero.uimanager.data;

/**
 * K线的一根
 */
public class PbKLineRecord {

	public int date;
	public int time;
	public int open;
	public int high;
	public int low;
	public int close;
	public long volume;
	public long amount;
	public double ccl;
	public int clearPrice;
	public double volSell;
	public int raiseNum;
	public int fallNum;
}
