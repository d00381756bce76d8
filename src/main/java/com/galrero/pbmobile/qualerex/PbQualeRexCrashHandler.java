/*
 * Installs an uncaught-exception handler on whichever thread calls initThreadCrashHandler. The
 * handler logs the thread name and stack trace, and can also write the trace to the log files. It
 * then passes the exception on to the default handler that was captured at install time.
 */
package com.galrero.pbmobile.qualerex;

import android.util.Log;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 视频渲染线程的异常捕获：记日志后交给默认处理
 */
public class PbQualeRexCrashHandler {
    private static final String TAG = "PbQualeRexCrashHandler";

    private PbQualeRexCrashHandler() {
    }

    /**
     * @param saveToFile 同时写入日志文件
     */
    public static void initThreadCrashHandler(final boolean saveToFile) {
        // The default handler is read once, at install time; a default set later is not the one
        // called.
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        // Only the calling thread gets this handler, so initThreadCrashHandler must run on the
        // thread it should cover.
        Thread.currentThread().setUncaughtExceptionHandler((thread, ex) -> {
            String stack = Log.getStackTraceString(ex);
            PbLog.e(TAG, thread.getName() + ": " + stack);
            if (saveToFile) {
                try {
                    // Any exception from writing the file is ignored, so the previous handler
                    // below is still called.
                    PbLog.saveLogToFiles(stack);
                } catch (Exception e) {
                }
            }
            if (next != null) {
                next.uncaughtException(thread, ex);
            }
        });
    }
}
