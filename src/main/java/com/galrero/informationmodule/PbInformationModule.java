package com.galrero.informationmodule;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.internal.PbInformationModuleImpl;

import net.minidev.json.JSONObject;

/**
 * <p>类描述：信息资讯模块接口 /p>
 *
 */
public abstract class PbInformationModule {
    /**
     * Created lazily on the first getInstance call; every caller then shares this one
     * PbInformationModuleImpl.
     */
    private static PbInformationModule instance;

    /**
     * 获取资讯模块单例对象
     */
    public static final synchronized  PbInformationModule getInstance(){
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new PbInformationModuleImpl();
        }
        return instance;
    }

    /**
     * 初始化资讯模块，在start() 或 restart()前必须调用该方法。
     * @param applicationContext:应用上下文
     * @param iModuleID:该模块ID
     * @param filePath:资讯模块配置文件读取路径
     * @param pbPlatModule:平台模块托管接口
     * @param poboModuleDataCallBack:资讯数据回调接口
     */
    public abstract int init(Context applicationContext, int iModuleID, String filePath, PbAPIManagerInterface pbPlatModule, PbModuleCallbackInterface poboModuleDataCallBack);

    /**
     * 获取资讯模块状态
     * @return 3: 模块重启中
     * 4: 模块停止
     * 5: 模块参数修改
     */
    public abstract int getModuleState();


    /**
     * 启动模块
     */
    public abstract int start();

    /**
     * 资讯模块参数修改接口
     * @param params: 参数信息，JSon格式
     * @return 0: 修改成功
     */
    public abstract int modifyParam(JSONObject params);

    /**
     * 重启模块
     * @return 0: 重启成功
     */
    public abstract int restart();

    /**
     * 停止模块
     * @return 0: 停止成功
     */
    public abstract int stop();
}
