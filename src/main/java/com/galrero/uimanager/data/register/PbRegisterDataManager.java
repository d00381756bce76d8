/*
 * Eagerly created singleton that decides the visitor state from the cloud certify token in
 * PbGlobalData. TextUtils.isEmpty counts both a null and an empty token as no token.
 */
package com.galrero.uimanager.data.register;

import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * 注册（云认证）状态
 */
public class PbRegisterDataManager {

    private static final PbRegisterDataManager instance = new PbRegisterDataManager();

    public static PbRegisterDataManager getInstance() {
        return instance;
    }

    /** 游客：还没有云认证 token */
    public boolean isVisitorWithoutToken() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }
}
