/*
 * Static helpers for window capture protection, the process's foreground state and whether any
 * activity is open.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.WindowManager;

import com.galrero.pbmobile.PbActivityStack;

import java.util.List;

/**
 * 应用和页面的状态
 */
public class PbActivityUtils {

    /**
     * 页面是否禁止截屏、录屏(如输入验证码的页面)
     */
    public static void screenSecureForActivity(Activity activity, boolean secure) {
        if (secure) {
            // FLAG_SECURE applies to this activity's window only; other windows are unaffected
            // until they set it themselves.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 本应用进程是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this app's own entry by pid among the running processes and reports whether that
        // entry is foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Reached when the list is null or has no entry for this pid, so an unknown state counts
        // as background.
        return false;
    }

    /**
     * 应用是否已启动(还有打开着的页面)
     */
    public static boolean isAppLaunched2(Context context) {
        // True only while PbActivityStack reports a current activity.
        return PbActivityStack.getInstance().currentActivity() != null;
    }
}
