/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.galrero.pbmobile.customui;

import android.widget.Toast;

import com.galrero.pbmobile.PbMobileApplication;

/**
 * 不依赖页面的短提示
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(PbMobileApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
