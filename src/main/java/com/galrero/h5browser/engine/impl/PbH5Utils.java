/*
 * Static helpers shared by the H5 engine and native pages: module lookup, closing a stream without
 * throwing, reading zero-terminated buffers, and opening a dial or chat screen.
 */
package com.galrero.h5browser.engine.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

/**
 * H5 引擎与原生页面共用的小工具
 */
public class PbH5Utils {

	/** 按模块名查询平台模块对象，查不到返回 null */
	public static Object queryModule(String moduleName) {
		PbModuleObject obj = new PbModuleObject();
		// The result arrives through obj rather than a return value.
		PbPlatMainController.getInstance().queryModule(moduleName, 0, obj);
		return obj.mModuleObj;
	}

	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 模块写入的缓冲区以 0 结尾：取 0 之前的有效字符串 */
	public static String getValidStr(byte[] buf) {
		if (buf == null) {
			return "";
		}
		int len = 0;
		// Stops at the first 0 byte, or uses the whole array if there is none; bytes after it are
		// ignored.
		while (len < buf.length && buf[len] != 0) {
			len++;
		}
		return new String(buf, 0, len, StandardCharsets.UTF_8);
	}

	/** 客服：全是数字与分隔符的拨打电话，其余按 QQ 号打开 QQ 会话 */
	public static void dailQQorPhone(String value, Context context) {
		String v = value.trim();
		// Needs more than 10 characters, all digits, '+', '-' or spaces. '400 123 4567' dials,
		// while '12345678' goes to the chat URI.
		Uri uri = v.matches("[0-9+\\-\\s]+") && v.length() > 10
				? Uri.parse("tel:" + v)
				: Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + v);
		Intent intent = new Intent(uri.getScheme().equals("tel") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
