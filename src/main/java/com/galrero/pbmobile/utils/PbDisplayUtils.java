/*
 * Converts dp to pixels using the screen density.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class PbDisplayUtils {

    /**
     * dp 转像素, 四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
