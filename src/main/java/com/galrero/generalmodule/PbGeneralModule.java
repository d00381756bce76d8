package com.galrero.generalmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbGeneralModule
{
	private PbModuleCallbackInterface pbModuleDataCallBack;

    //PbPlatModule回调接口
    private PbAPIManagerInterface     pbPlatModule;
	private int                       mModuleState;
    //用于保存通用模块实例
    private static PbGeneralModule instance = null;
    //用于保存通用模块基类实例
    private NativePbGeneralModule  mNativeGeneralModule = null;
    private PbGeneralService 	 mPBService = null;
    private boolean mServiceInited = false;

	/**
	 * Loads PoboGeneral before PoboGeneralJNI, once, when the class initializes. If either library
	 * is missing, class initialization throws UnsatisfiedLinkError.
	 */
	static
	{
        System.loadLibrary("PoboGeneral");
		System.loadLibrary("PoboGeneralJNI");
	}

    /**
     * 初始化通用模块基类实例
     */
	public PbGeneralModule()
    {
        if (mNativeGeneralModule == null)
        {
            mNativeGeneralModule = new NativePbGeneralModule();
        }
    }

    /**
     * 获得PbGeneralModule实例
     */
	public static PbGeneralModule getInstance()
    {
        if (instance == null)
        {
            instance = new PbGeneralModule();
        }
        return instance;
    }

	//获取本地服务，提供给其它模块调用，实现本模块功能
	public PbGeneralService getGeneralService()
	{
		return mPBService;
	}

	//获取本地指针
	public int getNativeServicePtr()
	{
        // Unlike start, this creates the service without calling Init on it. The first start
        // still calls Init on it.
        if (mPBService == null)
		{
			mPBService = PbGeneralService.getInstance();
		}
		return mPBService.getNativeServicePtr();
	}
	//初始化
	public int init(String ModuleName, int NoticeRight, PbAPIManagerInterface PlatModule, PbModuleCallbackInterface callback, String param)
    {
        //保存模块基本信息
        pbPlatModule 			= PlatModule;
		pbModuleDataCallBack 	= callback;
        //初始化C调用
        mNativeGeneralModule.setAPIManagerListener(instance,PlatModule);//拉通PlatModule
		return mNativeGeneralModule.Init(ModuleName, NoticeRight, PlatModule, callback, param);
	}

	//修改参数
	public int modifyParam(String param)
	{
		return mNativeGeneralModule.ModifyParam( param);
	}

	//重启本地服务
	public int reStart()
	{
		return mNativeGeneralModule.ReStart();
	}

	//启动本地服务
	public int start()
	{
		//初始化本地服务
        if (mPBService == null)
        {
            mPBService = PbGeneralService.getInstance();
        }
        // Init runs on the first start, so calling start again does not re-run it.
        if (!mServiceInited)
        {
            mPBService.Init();
            mServiceInited = true;
        }
        int ret = mNativeGeneralModule.Start();
		return ret;
	}
	//停止服务
	public int stop()
	{
        int ret = mNativeGeneralModule.Stop();
        return ret;
	}

}
