/*
 * Delivers accepted responses as raw bytes to onSuccess(int, byte[]) instead of as text.
 */
package com.galrero.commutils.httputils;

/**
 * 二进制应答处理：应答的 Content-Type 须在允许的类型之中，否则按失败处理
 */
public class PbBinaryHttpResponseHandler extends PbAsyncHttpResponseHandler {

	private final String[] mAllowedContentTypes;

	public PbBinaryHttpResponseHandler(String[] allowedContentTypes) {
		mAllowedContentTypes = allowedContentTypes;
	}

	public void onSuccess(int statusCode, byte[] binaryData) {
	}

	@Override
	void handleSuccess(int statusCode, String contentType, byte[] body) {
		// The whole Content-Type value must equal an entry, ignoring case, so 'image/png;
		// charset=x' does not match 'image/png'. A null type never matches.
		for (String allowed : mAllowedContentTypes) {
			if (allowed.equalsIgnoreCase(contentType)) {
				onSuccess(statusCode, body);
				return;
			}
		}
		handleFailure(new Exception("Content-Type not allowed: " + contentType), body);
	}
}
