/*
 * Adapts the platform's module lifecycle to the information service. init stores the context,
 * module ID, platform manager and data callback, and it may replace the list and detail root URLs
 * from a config file. start initialises the shared PbInformationService once and registers it with
 * the platform under "PbModuleInformation". stop unregisters it and drops the reference, so the
 * next start initialises it again. init must run before start or stop, because both use the
 * manager and values it stores. A state code records which of modifyParam, stop or restart ran
 * last.
 */
package com.galrero.informationmodule.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.PbInformationService;
import com.galrero.informationutils.PbInfoConstant;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * <p>类描述：PbInformationModule接口的实现类
 */
public class PbInformationModuleImpl extends PbInformationModule {

    /**
     * Static, so every instance reads the same value; start passes it to the service.
     */
    private static Context sAppContext=null;

    private PbAPIManagerInterface pbPlatModule;
    private PbModuleCallbackInterface pbModuleDataCallBack=null;
    private int moduleId;

    /**
     * 初始化
     * @param applicationContext:应用上下文
     * @param iModuleID:该模块ID
     * @param filePath:资讯模块配置文件读取路径
     * @param pbapiManager:平台模块托管接口
     * @param callback:资讯数据回调接口
     */
    @Override
    public int init(Context applicationContext,int iModuleID, String filePath, PbAPIManagerInterface pbapiManager, PbModuleCallbackInterface callback){
        sAppContext = applicationContext;
        pbPlatModule=pbapiManager;
        pbModuleDataCallBack = callback;

        moduleId = iModuleID;

        // 配置文件中改变资讯根地址功能

        if(filePath!=null&&!filePath.isEmpty()){
            // 配置文件存在
            PbFileService service=new PbFileService(sAppContext);
            String propertyFile;
            // 判断是否指定结尾名字，自动选择对应文件读取
            if(!filePath.contains("/infoserver.cfg"))
                propertyFile=service.readFileFromPath(filePath+"/infoserver.cfg");
            else
                propertyFile=service.readFileFromPath(filePath);
            // 判断配置文件是否存在
            if(propertyFile!=null&&!propertyFile.isEmpty()){
                try {
                    // If parsing fails, or the top level is not a JSON object, the empty catch
                    // swallows the error and both root URLs stay unchanged.
                    JSONObject params = (JSONObject) JSONValue.parse(propertyFile);
                    // 获取资讯列表根路径
                    String url=params.getAsString("infoListUrl");
                    if(url!=null&&!url.isEmpty()){
                        // The roots are static fields in PbInfoConstant, so the new value applies
                        // to every later getUrl call in the service.
                        PbInfoConstant.LIST_ROOT_URL =url;
                    }

                    // 获取资讯详情根路径
                    url=params.getAsString("infoDetailUrl");
                    if(url!=null&&!url.isEmpty()){
                        PbInfoConstant.DETAIL_ROOT_URL =url;
                    }
                }catch (Exception e){

                }
            }
        }
        return 0;
    }
    /**
     * 获取资讯模块状态
     * @return 3: 模块重启中
     * 4: 模块停止
     * 5: 模块参数修改
     */
    private int modulestate;
    /**
     * modulestate stays 0 until modifyParam, stop or restart runs for the first time.
     */
    @Override
    public int getModuleState()
    {
        return modulestate;
    }

    private PbInformationService newsService = null;

    /**
     * 启动模块
     */
    @Override
    public int start(){
        // Only the first start after construction or after stop fetches and initialises the
        // singleton; a repeated start just registers the same service again.
        if(newsService==null){
            newsService =PbInformationService.getInstance();
            newsService.init(sAppContext,moduleId,pbModuleDataCallBack);
        }
        pbPlatModule.RegModule("PbModuleInformation",0,newsService);
        return 0;
    }

    //修改参数，仅更新模块状态为参数修改
    @Override
    public int modifyParam(JSONObject params){
        modulestate = 5;
        return 0;
    }

    /**
     * 重启模块
     */
    @Override
    public int restart(){
        stop();
        start();
        // Written after start, so a completed restart reads 3 instead of the 4 that stop set.
        modulestate = 3;
        return 0;
    }

    /**
     * 停止模块
     */
    @Override
    public int stop(){
        // Nulling the reference makes the next start call init on the service again with the
        // stored context, ID and callback.
        pbPlatModule.UnRegModule("PbModuleInformation",0,null);
        newsService = null;
        modulestate = 4;
        return 0;
    }
}
