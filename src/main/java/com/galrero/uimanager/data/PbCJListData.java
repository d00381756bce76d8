/*
 * Plain record of public fields with no logic; callers fill and read them directly.
 */
package com.galrero.uimanager.data;

/**
 * 成交明细列表的一行
 */
public class PbCJListData {

	public int date;
	public int time;
	public String now;
	public int color;
	public int xianshou;	// 现手
	public int zengcang;	// 增仓
	public String kaiping;	// 开平
}
