/*
 * Lazily created singleton that keeps one Handler; each setUIHandler call replaces the previous
 * one, and passing null clears it.
 */
package com.galrero.pbmobile.upgrade;

import android.os.Handler;

/**
 * 升级管理：持有当前前台页面的Handler（页面onResume时设置，onPause时清空）
 */
public class PbUpgradeManager {

    private static PbUpgradeManager instance;

    private Handler mUIHandler;

    public static synchronized PbUpgradeManager getInstance() {
        if (instance == null) {
            instance = new PbUpgradeManager();
        }
        return instance;
    }

    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }
}
