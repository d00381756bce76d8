/*
 * Singleton entry point for visitor registration. A user counts as a visitor while no
 * cloud-certify token is stored. showRegisterPage opens the certify URL in the hybrid H5 page.
 * After registration succeeds, doSuccessRegister passes the token and user id, together with the
 * sync preference, to the self-stock manager.
 */
package com.galrero.pbmobile.register;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 注册管理：游客判断、打开云认证注册页、注册成功后的数据同步
 */
public class PbRegisterManager {

    /**
     * Created lazily, and only inside the synchronized getInstance.
     */
    private static PbRegisterManager instance;

    private Handler mUIHandler;

    public static synchronized PbRegisterManager getInstance() {
        if (instance == null) {
            instance = new PbRegisterManager();
        }
        return instance;
    }

    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    /**
     * 未取得云认证token的用户即游客
     */
    public boolean isVisitorWithoutToken() {
        // Both a null token and an empty token count as visitor.
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * 以网页(900005)打开云认证注册页，认证结果由网页通过PbKey_H5_Home_Auth_Data带回
     */
    public void showRegisterPage(boolean flag) {
        Intent intent = new Intent();
        // The H5 page loads whatever URL is in the "url" extra, which here is the global
        // cloud-certify URL.
        intent.putExtra("url", PbGlobalData.getInstance().getCloudCertifyURL());
        PbUIManager.getInstance().execUICommand(
                new PbUICommand(PbHybridBaseActivity.PAGE_ID_H5, PbActivityStack.getInstance().currentActivity(), intent, false));
    }

    /**
     * 注册成功：按自选股同步设置把新的认证信息交给自选股模块
     */
    public void doSuccessRegister() {
        // The first argument is the "IsSelfSyncSet" flag from MySettingConfig, which defaults to
        // false when it has never been saved. The token and user id must already be in
        // PbGlobalData when this is called.
        PbSelfStockManager.getInstance().modifySelfStockParam(
                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSelfSyncSet", false),
                PbGlobalData.getInstance().getCloudCertifyToken(),
                PbGlobalData.getInstance().getCloudCertifyUserId());
    }
}
