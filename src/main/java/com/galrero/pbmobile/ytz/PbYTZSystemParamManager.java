/*
 * Lazily created singleton whose registerXg starts push registration.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.pbmobile.PbMobileApplication;
import com.tencent.android.tpush.XGPushManager;

/**
 * 运营通知系统参数管理
 */
public class PbYTZSystemParamManager {

    private static PbYTZSystemParamManager instance;

    public static synchronized PbYTZSystemParamManager getInstance() {
        if (instance == null) {
            instance = new PbYTZSystemParamManager();
        }
        return instance;
    }

    /**
     * 注册信鸽推送，注册结果回到PbYTZNotificationReceiver
     */
    public void registerXg() {
        // Uses the application instance as context, so the call needs no Activity and can run from
        // anywhere.
        XGPushManager.registerPush(PbMobileApplication.getInstance());
    }
}
