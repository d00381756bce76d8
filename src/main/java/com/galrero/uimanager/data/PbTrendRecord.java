/*
 * One intraday chart point; volume and amount cover only this point, so a running total means
 * summing the earlier points.
 */
package com.galrero.uimanager.data;

/**
 * 分时走势的一个点
 */
public class PbTrendRecord {

	public int date;
	public int time;
	public int now;
	public double ccl;		// 持仓量
	public double volume;	// 本点成交量（增量）
	public double amount;	// 本点成交额（增量）
	public double volSell;
	public int open;
	public int high;
	public int low;
	public int average;
	public float AvgRaiseRate;
	public float AvgUpIntens;
	public float AvgFallIntens;
}
