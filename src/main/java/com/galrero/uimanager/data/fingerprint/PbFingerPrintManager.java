/*
 * Lazily created singleton that stores the current page and its Handler; getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.galrero.uimanager.data.fingerprint;

import android.app.Activity;
import android.os.Handler;

/**
 * 指纹管理：持有当前前台页面及其Handler（页面onResume时设置，onPause时清空）
 */
public class PbFingerPrintManager {

    private static PbFingerPrintManager instance;

    private Handler mUIHandler;
    private Activity mActivity;

    public static synchronized PbFingerPrintManager getInstance() {
        if (instance == null) {
            instance = new PbFingerPrintManager();
        }
        return instance;
    }

    /**
     * Both fields are replaced together; passing nulls clears them.
     */
    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = activity;
    }
}
