/*
 * Runs application start-up once, in a fixed order. It stores the instance, initializes
 * preferences and the platform, unpacks the config, points the modules at it and registers
 * PbUIManager for module data. It then starts the modules, sets the bind popup and pulls the
 * startup market data.
 */
package com.galrero.pbmobile;

import android.app.Application;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 应用入口：初始化平台，拷贝pbres配置，注册界面回调并启动各模块
 */
public class PbMobileApplication extends Application {

    private static PbMobileApplication instance;

    public static PbMobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance is already non-null for code run later in this method.
        instance = this;
        PbPreferenceEngine.getInstance().init(this);

        PbPlatMainController controller = PbPlatMainController.getInstance();
        controller.initialize(this);
        // assets/pbres.zip 解压到 files/pbres，模块从该目录读配置
        controller.copyPbresConf(null, null, "pbres.zip", true);
        controller.setModuleConfPath("pbres");
        controller.registerDataCallBack(PbUIManager.getInstance());
        // Must stay before the startup query below, which does nothing if the HQ module is not
        // running.
        controller.startModule();
        // 云交易绑定的提示、绑定与出错页面
        PbBindAccountManager.getInstance().setPopupActivity(PbCloudBindDialogActivity.class);
        // 行情模块启动后取启动时的行情数据（市场、代码表、期权信息、行情）
        PbStartupDataQuery.getInstance().queryAllHQData();
    }
}
