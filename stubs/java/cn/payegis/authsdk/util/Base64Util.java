package cn.payegis.authsdk.util;

/**
 * Stand-in for the PayEgis SDK's Base64 helper (MIME style, lines of 76 characters).
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return java.util.Base64.getMimeEncoder().encodeToString(data);
	}
}
