/*
 * Abstract entry point to the platform, handed out as a lazily created singleton whose concrete
 * class is always PbPlatMainControllerImpl. Callers pass in a Context through initialize and may
 * set a config directory and unpack the config archive. They then start every module and stop them
 * again with destroy. The module map and the UI callback returned here are the shared state
 * through which modules find each other and send data up to the UI.
 */
package com.galrero.platform;

import android.content.Context;

import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.platform.internal.PbPlatMainControllerImpl;

import java.util.HashMap;

/**
 * 应用主管理类 所有模块的初始化,start,stop,查询模块对象,模块配置设置等操作 应用控制逻辑等方法
 */
public abstract class PbPlatMainController {
    /**
     * Shared by every caller; created on the first getInstance call and never replaced afterwards.
     */
    private static PbPlatMainController instance;

    /**
     * 单例方法
     */
    public static final synchronized PbPlatMainController getInstance() {
        // The method is synchronized, so two threads calling at the same time cannot create two
        // controllers.
        if (instance == null) {
            instance = new PbPlatMainControllerImpl();
        }
        return instance;
    }

    /**
     * 初始化
     */
    abstract public void initialize(Context context);

    /**
     * 注册回调接口
     */
    abstract public void registerDataCallBack(PbUICallbackInterface callBack);

    /**
     * 拷贝配置文件
     */
    abstract public boolean copyPbresConf(String localVersion, String remoteVersion,String zipName, boolean firstInitData);

    /**
     * 设置模块配置文件目录
     */
    abstract public void setModuleConfPath(String strConfPath);

    /**
     * 设置模块参数
     */
    abstract public void setModuleParam(int eParamType, String strValue);

    /**
     * 启动各个模块
     */
    abstract public void startModule();

    /**
     * 模块销毁
     */
    abstract public void destroy();

    /**
     * 查询模块对象
     *
     * @param strModuleName 模块名称
     * @param dwParentId    父模块ID
     * @param pModuleObj    模块对象
     */
    abstract public int queryModule(String strModuleName, int dwParentId, Object pModuleObj);

    /**
     * 获取模块对象
     */
    abstract public HashMap<String, Object> getMapPbModuleObject();

    /**
     * 获取模块回调
     */
    abstract public PbUICallbackInterface getPoboDataCallBack();
}
