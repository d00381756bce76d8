/*
 * Collects string parameters and renders them as a URL-encoded form body for
 * PbAsyncHttpClient.post.
 */
package com.galrero.commutils.httputils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序编码为 application/x-www-form-urlencoded 形式
 */
public class PbRequestParams {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * A null key or value is skipped.
	 */
	public void put(String key, String value) {
		// Putting an existing key replaces its value but keeps its first position.
		if (key != null && value != null) {
			mParams.put(key, value);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Both parts are URL-encoded, so put('a','1') then put('b','x y') gives
				// 'a=1&b=x+y'.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
