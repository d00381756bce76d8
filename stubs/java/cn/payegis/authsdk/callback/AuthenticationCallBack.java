package cn.payegis.authsdk.callback;

/**
 * Stand-in for the PayEgis SDK's authentication callback.
 */
public interface AuthenticationCallBack {

	void onAuthenticationSuccessful();

	void onAuthenticationFailed(int code, String message);
}
