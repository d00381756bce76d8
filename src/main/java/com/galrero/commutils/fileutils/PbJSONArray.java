/*
 * Builds a JSON array string by appending each item's text as given, comma-separated, and wrapping
 * it in brackets in getString. Null or empty items are skipped, so add("1"), add(""), add("true")
 * yields [1,true].
 */
package com.galrero.commutils.fileutils;

public class PbJSONArray {
	private StringBuilder mStrResult;
	private int mItemNum;
	
	public PbJSONArray() {
		mStrResult = new StringBuilder("");
		mItemNum = 0;
	}
	
	public void add(String object) {
		// A comma goes before every accepted item except the first.
		if ((mStrResult.length() > 0) && (mItemNum > 0)) {
			if (object == null) {
				return;
			} else if (object.isEmpty()) {
				return;
			} else {
				mStrResult.append(",");
			}
		} else {
			if (object == null) {
				return;
			} else if (object.isEmpty()) {
				return;
			}
		}
		
		mStrResult.append(object);
		mItemNum++;
	}
	
	public String getString() {
		StringBuilder SB = new StringBuilder("");
		SB.append("[").append(mStrResult).append("]");
		return SB.toString();
	}
}
