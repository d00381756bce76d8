/*
 * Holds one market in the "my quotes" list, as a market id and a short name.
 */
package com.galrero.pbmobile.hq.myhq.data;

/**
 * 我的行情中的一个市场：市场号与简称。简称为空的是空占位项，一组里没有市场时显示它。
 */
public class PbMineHQModel {
	public int id;
	public String shortName;

	public PbMineHQModel(int id, String shortName) {
		this.id = id;
		this.shortName = shortName;
	}

	/** 空占位项 */
	public static PbMineHQModel empty() {
		// The placeholder uses id 0 and an empty short name; the class comment says callers tell a
		// placeholder apart by that empty name.
		return new PbMineHQModel(0, "");
	}
}
