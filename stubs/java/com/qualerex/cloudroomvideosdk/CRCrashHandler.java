// Stand-in for the video SDK's crash handler com.qualerex.cloudroomvideosdk.CRCrashHandler: logs an
// uncaught exception of the calling thread and hands it on to the default handler.
package com.qualerex.cloudroomvideosdk;

import android.util.Log;

class CRCrashHandler {
	static void initThreadCrashHandler() {
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler((thread, ex) -> {
			Log.e("CRCrashHandler", "uncaught exception in " + thread.getName(), ex);
			if (next != null) {
				next.uncaughtException(thread, ex);
			}
		});
	}
}
