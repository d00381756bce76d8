/*
 * Appends one formatted text line per call to a per-day file under the app's private files
 * directory, which the constructor creates once. Each call opens that day's file in append mode,
 * writes and closes it, so the first call after midnight starts a new file with no rollover state
 * kept.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入应用文件目录下 PbLog/yyyy-MM-dd.txt，每行：时间 级别/TAG: 内容
 */
public class LogToFile {

	private final File mLogDir;

	public LogToFile(Context context) throws IOException {
		mLogDir = new File(context.getFilesDir(), "PbLog");
		if (!mLogDir.exists() && !mLogDir.mkdirs()) {
			throw new IOException("can not create " + mLogDir.getPath());
		}
	}

	/**
	 * Synchronized so lines from threads sharing this instance never interleave in a file.
	 * Priority 2 (Log.VERBOSE) picks index 0, 'V', and 6 (Log.ERROR) picks 'E'. A priority outside
	 * VERBOSE..ASSERT throws StringIndexOutOfBoundsException. I/O errors are only reported to
	 * logcat.
	 */
	public synchronized void writeLogToFile(int priority, String tag, String msg) {
		Date now = new Date();
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
		// priority 为 Log.VERBOSE..Log.ASSERT
		String line = time + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + msg + "\r\n";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(mLogDir, day + ".txt"), true);
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e("pobo-log", e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("pobo-log", e.toString());
				}
			}
		}
	}
}
