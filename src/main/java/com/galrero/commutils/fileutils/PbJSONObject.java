/*
 * Builds a JSON object string step by step: each put appends one quoted key and its value to a
 * buffer, and getString and toJSONString both wrap that buffer in braces and return the same text.
 * Keys and quoted values are copied exactly as given.
 */
package com.galrero.commutils.fileutils;

public class PbJSONObject {
	
	private StringBuilder mStrResult;
	private int mKeyNum;
	
	public PbJSONObject() {
		mStrResult = new StringBuilder("");
		mKeyNum = 0;
	}
	
	public String getString() {
		StringBuilder SB = new StringBuilder("");
		SB.append("{").append(mStrResult).append("}");
		return SB.toString();
	}
	
	/**
	 * With raw true the value is written as-is, for numbers or nested JSON; with raw false it is
	 * wrapped in quotes, so put("a","1",false) gives "a":"1". An empty key is skipped, and a null
	 * value emits only the quoted key with no colon.
	 */
	public void put(String key, String value, boolean raw) {
		if ((mStrResult.length() > 0) && (mKeyNum > 0)) {
			if (key.isEmpty()) {
				return;
			} else {
				mStrResult.append(",");
				if (value == null) {
					mStrResult.append("\"").append(key).append("\"");
				} else {
					if (raw) {
						mStrResult.append("\"").append(key).append("\"").append(":")
						.append(value);
					} else {
						mStrResult.append("\"").append(key).append("\"").append(":")
						.append("\"").append(value).append("\"");
					}	
				}
				
			}
		} else {
			if (key.isEmpty()) {
				return;
			} else {
				if (value == null) {
					mStrResult.append("\"").append(key).append("\"");
				} else {
					if (raw) {
						mStrResult.append("\"").append(key).append("\"").append(":")
						.append(value);
					} else {
						mStrResult.append("\"").append(key).append("\"").append(":")
						.append("\"").append(value).append("\"");
					}
				}
			}
		}
		
		mKeyNum++;
	}
	
	public String toJSONString() {
		StringBuilder SB = new StringBuilder("");
		SB.append("{").append(mStrResult).append("}");
		return SB.toString();
	}
}
