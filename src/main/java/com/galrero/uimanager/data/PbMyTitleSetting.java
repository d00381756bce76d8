/*
 * One configurable quote-list column; isEQuqla compares all three strings and returns false for
 * null.
 */
package com.galrero.uimanager.data;

/**
 * 行情列表的一列：字段号、列名、排序字段号
 */
public class PbMyTitleSetting {

	public String id = "";
	public String name = "";
	public String sortType = "0";

	public boolean isEQuqla(PbMyTitleSetting other) {
		return other != null && id.equals(other.id) && name.equals(other.name) && sortType.equals(other.sortType);
	}
}
