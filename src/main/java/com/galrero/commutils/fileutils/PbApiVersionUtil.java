/*
 * Static check of whether the running Android release is API 19 or newer; it cannot be
 * instantiated.
 */
package com.galrero.commutils.fileutils;

import android.os.Build;

/**
 * 系统 API 版本判断
 */
public final class PbApiVersionUtil {

	private PbApiVersionUtil() {
	}

	/** Android 4.4 (API 19) 及以上 */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
