package cn.payegis.authsdk.util;

/**
 * Stand-in for the PayEgis SDK's configuration: the address of the authentication server, which
 * the app sets from its settings before using the SDK.
 */
public class SDKConfig {

	public static String BASE_URL = "";
}
