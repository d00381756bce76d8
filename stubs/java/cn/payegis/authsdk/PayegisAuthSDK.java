package cn.payegis.authsdk;

import android.app.Activity;
import android.content.Intent;

import cn.payegis.authsdk.callback.AuthenticationCallBack;

/**
 * Stand-in for the PayEgis identity SDK (cn.payegis.authsdk.PayegisAuthSDK). There is no camera
 * here: no liveness screen can be opened, no face or ID card image is ever taken, and an
 * authentication started with a token fails at once through its callback.
 */
public class PayegisAuthSDK {

	/** The last images the SDK took (never any here). */
	public static byte[] bestFaceData;
	public static byte[] idCardFrontData;
	public static byte[] idCardBackData;

	/** Code reported when no camera is present. */
	public static final int ERROR_NO_CAMERA = 1001;

	private static final PayegisAuthSDK instance = new PayegisAuthSDK();

	private String token;
	private AuthenticationCallBack callBack;

	public static PayegisAuthSDK getInstance() {
		return instance;
	}

	public PayegisAuthSDK setToken(String token) {
		this.token = token;
		return this;
	}

	public PayegisAuthSDK setAuthenticationCallBack(AuthenticationCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public void start() {
		if (callBack == null) {
			return;
		}
		if (token == null || token.isEmpty()) {
			callBack.onAuthenticationFailed(ERROR_NO_CAMERA - 1, "token is empty");
			return;
		}
		callBack.onAuthenticationFailed(ERROR_NO_CAMERA, "no camera");
	}

	/** No liveness screen without a camera. */
	public Intent createRandomLivenessIntent(Activity activity, int actions) {
		return null;
	}
}
