/*
 * Reads and copies files for the app. A static helper copies an asset into the private files
 * directory, and instance methods read a whole file as UTF-8 text. readFileWithPath resolves a
 * relative path against the files directory of the constructor's context, then hands it to
 * readFileFromPath. That method returns null for a missing file or any I/O failure.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写服务
 */
public class PbFileService {

	private final Context mContext;

	public PbFileService(Context context) {
		mContext = context;
	}

	/**
	 * 把 assets 中的文件 fileName 拷贝到应用文件目录下同名文件（覆盖）
	 */
	public static void copyAssetFileToFiles(Context context, String fileName) throws IOException {
		// A missing asset fails here with IOException before any target is created; an existing
		// target is truncated and overwritten.
		InputStream in = context.getAssets().open(fileName);
		try {
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			try {
				byte[] buffer = new byte[8 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 读取绝对路径 filePath 的文本文件（UTF-8），文件不存在或读失败返回 null
	 */
	public String readFileFromPath(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// Decoding happens once, after all bytes are read, so a multi-byte UTF-8 character
				// split across two 8 KB reads still decodes correctly.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			PbLog.e(e.toString());
			return null;
		}
	}

	/**
	 * 读取完整路径的文件，路径不以 / 开头时相对于应用文件目录
	 */
	public String readFileWithPath(String filePath) {
		if (filePath != null && !filePath.startsWith("/")) {
			filePath = mContext.getFilesDir().getPath() + "/" + filePath;
		}
		return readFileFromPath(filePath);
	}

	/**
	 * 外部存储根目录
	 */
	public static String getSDCardDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
