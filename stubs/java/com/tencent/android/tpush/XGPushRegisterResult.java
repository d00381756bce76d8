package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK's XGPushRegisterResult: the device token a registration
 * gives.
 */
public class XGPushRegisterResult {
	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}
}
