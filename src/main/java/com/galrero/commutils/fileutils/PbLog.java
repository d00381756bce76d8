/*
 * Static logging front end over Android Log. Each level method (d, e, i, v, w) prints to logcat
 * only while DEVELOPEMENT is true, and also forwards to a shared LogToFile once setLogToFile has
 * created one and enableLog is set. Separately, saveLogToFiles appends timestamped blocks to
 * monthly text files on external storage and prunes the oldest files once the folder grows past
 * MAX_FIlE_SIZE. The class holds only static state and cannot be instantiated.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 日志类
 */
public final class PbLog {

	/**
	 * 是否开启调试，即是否在控制台打印日志
	 */
	public static boolean DEVELOPEMENT = false;
	public final static String DEFAULT_TAG = "PbLog";

	static private LogToFile logToFile = null;
	/**
	 * enable write the log record to the file.
	 */
	public static boolean enableLog;
	/**
	 * Limit for the whole log folder rather than for one file: 1 MiB, or 1048576 bytes.
	 */
	static private long MAX_FIlE_SIZE = 1*1024*1024;
	/**
	 * Sums the sizes of the regular files in the folder. Above the limit, it sorts the entries
	 * oldest first and deletes them until a third of the entry count, using integer division, has
	 * been removed; for example, 7 files give 7/3 = 2 deletions. Only successful deletes count
	 * toward that target.
	 */
	private static void CheckLogFilesSize(File file) {		
		File[] logFiles = file.listFiles();
		long fileSize = 0;
		int deleteFile = 0;
		if(logFiles != null)
		{
			for (File f : logFiles) {
				if(f.isFile()){
					fileSize += f.length();
				}
			}
		}
		
		
		if(fileSize > MAX_FIlE_SIZE)
		{
			// Orders names of the form MM-yyyy.txt by year and then by month, comparing them as
			// strings. Removing "txt" and splitting on "-" gives MM and "yyyy.". Returning 1 for
			// equal names keeps the TreeSet from dropping any entry as a duplicate.
			Comparator<File> comparator = new Comparator<File>(){ 
				public int compare(File file1, File file2)   {  
					String names1[] = file1.getName().replace("txt", "").split("-");
					String names2[] = file2.getName().replace("txt", "").split("-");
					if(names1[1].equals(names2[1]))
					{
						if(names1[0].equals(names2[0]))
						{
							return 1;
						}
						else {
							return names1[0].compareTo(names2[0]);
						}
					}
					else {
						return names1[1].compareTo(names2[1]);	
					}			
				} 
			};
			TreeSet<File> logFileSets = new TreeSet<File> (comparator);
			logFileSets.addAll(Arrays.asList(logFiles));
			Iterator<File> logIterator = logFileSets.iterator();
			int setSize = logFileSets.size();
			while(logIterator.hasNext())
			{
				File logFile = logIterator.next();
				if(logFile.delete()){
					deleteFile ++;
				}
				if(deleteFile == (setSize/3))
				{
					break;
				}
			}		
		}
	}

	/**
	 * Every level method follows the same pattern: nothing happens unless DEVELOPEMENT is true,
	 * and the file copy also needs enableLog and an existing logToFile.
	 */
	public static void d(String msg) {
		if (DEVELOPEMENT) {
			Log.d(DEFAULT_TAG, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.DEBUG, DEFAULT_TAG, msg);
			}
		}

	}

	public static void d(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.d(tag, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.DEBUG, tag, msg);
			}
		}
	}

	public static void e(String msg) {
		if (DEVELOPEMENT) {
			Log.e(DEFAULT_TAG, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.ERROR, DEFAULT_TAG, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.e(tag, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.ERROR, tag, msg);
			}
		}
	}

	public static void i(String msg) {
		if (DEVELOPEMENT) {
			Log.i(DEFAULT_TAG, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.INFO, DEFAULT_TAG, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.i(tag, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.INFO, tag, msg);
			}
		}
	}

	public static final String PB_MSGLOG_PATH = "/PbMobile/PbLog/";

	/**
	 * Does not depend on DEVELOPEMENT or enableLog, and does nothing unless external storage is
	 * mounted. Pruning runs before the write and only when the folder already existed. The block
	 * is then appended to the current month's file, named MM-yyyy.txt.
	 */
	public static void saveLogToFiles(String NetworkMsg) throws IOException {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 文件保存的路径和文件名
			final String localPath = Environment.getExternalStorageDirectory()
					.getPath().concat(PB_MSGLOG_PATH);

			File file = new File(localPath);
			if(!file.exists()){
				// The sub folders.
				file.mkdirs();
			}else{
				CheckLogFilesSize(file);
			}
			// 生成日志内容
			String content = createLogMsg(NetworkMsg);

			SimpleDateFormat sdf = new SimpleDateFormat(
					"MM-yyyy");
			String currentTime = sdf.format(new Date());

			// 设置File对象
			File mFile = new File(file, currentTime.concat(".txt"));
			// 判断文件是否存在，如果不存在就新建一个txt
			FileOutputStream outStream = new FileOutputStream(mFile, true);
			// 写入数据
			outStream.write(content.getBytes());
			// 关闭输出流
			outStream.close();
		}
	}

	private static String createLogMsg(String NetworkMsg) {
		String result = "\r\n";
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"MM-dd-yyyy HH:mm:ss");
		String fullNowTime = sdf.format(d);
		// Element 0 of the stack trace is the frame that created the Throwable, which is this
		// method, so the recorded name is this class's own source file.
		String sourceFileName = new Throwable().getStackTrace()[0].getFileName();
		result = result.concat("date:" +fullNowTime)
		.concat("\r\n").concat("file:" +sourceFileName)
		.concat("\r\n").concat("msg:" +NetworkMsg)
		.concat("\r\n");
		return result;
	}

	public static void setLogCat(boolean enabled) {
		DEVELOPEMENT = enabled;
	}
	
	/**
	 * Enabling creates the LogToFile only once. A construction failure is logged and leaves
	 * logToFile null, so file output stays off. Disabling only clears the flag and keeps any
	 * existing instance.
	 */
	public static void setLogToFile(Context context, boolean enable) {
		enableLog = enable;
		if (enableLog && logToFile == null) {
			try {
				logToFile = new LogToFile(context);
			} catch (RuntimeException e) {
				Log.e("pobo-log", e.toString());
			} catch (IOException e) {
				Log.e("pobo-log", e.toString());
			}
		}
	}

	public static void v(String msg) {
		if (DEVELOPEMENT) {
			Log.v(DEFAULT_TAG, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.VERBOSE, DEFAULT_TAG, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.v(tag, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.VERBOSE, tag, msg);
			}
		}
	}

	public static void w(String msg) {
		if (DEVELOPEMENT) {
			Log.w(DEFAULT_TAG, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.WARN, DEFAULT_TAG, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (DEVELOPEMENT) {
			Log.w(tag, msg);
			if (logToFile != null && enableLog) {
				logToFile.writeLogToFile(Log.WARN, tag, msg);
			}
		}
	}

	private PbLog() {
		// do nothing
	}
}
