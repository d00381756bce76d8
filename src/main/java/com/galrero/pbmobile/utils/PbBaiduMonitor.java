/*
 * Single entry point that maps a boolean to StatService.onPageStart or onPageEnd for the named
 * page.
 */
package com.galrero.pbmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 百度统计：页面进入/离开，未配置AppKey时不统计
 */
public class PbBaiduMonitor {

    public static void switchMonitorPage(boolean start, Context context, String pageName) {
        // The key is read on every call, so if it is cleared between a start and its end, the end
        // is skipped.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getBaiduSdkAppKey())) {
            return;
        }
        if (start) {
            StatService.onPageStart(context, pageName);
        } else {
            StatService.onPageEnd(context, pageName);
        }
    }
}
