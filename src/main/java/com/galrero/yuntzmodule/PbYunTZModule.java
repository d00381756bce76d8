package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 云通知模块类
 * 
 */
public class PbYunTZModule {

	private static PbYunTZModule instance = null;
	private NativePbYunTZModule mNativeYTZModule = null;
	private int mModuleState;// 模块当前状态
	private PbAPIManagerInterface pbPlatModule;
	private PbModuleCallbackInterface pbModuleDataCallBack;
	private PbYunTZRequestService mPBService = null;
	private boolean mServiceInited = false;
	
	// 静态代码块用于加载引擎库
	static {
		// jni引擎库
		System.loadLibrary("PoboYTZData");
		// 异步回调库
		System.loadLibrary("PoboYTZDataJNI");
	}
	
	public PbYunTZModule() {
		if (mNativeYTZModule == null) {
			mNativeYTZModule = new NativePbYunTZModule();
		}
	}

	// 获取实例
	public static PbYunTZModule getInstance() {
		if (instance == null) {
			instance = new PbYunTZModule();
		}
		return instance;
	}
	
	/**
	 * Fetches the service without calling its Init. The first start() still calls Init on it.
	 */
	public int getNativeServicePtr() {
		if (mPBService == null) {
			mPBService = PbYunTZRequestService.getInstance(); 
		}
		return mPBService.getNativeServicePtr();
	}

	/**
	 * Null until start() or getNativeServicePtr() has run.
	 */
	public PbYunTZRequestService getYTZService() {
		return mPBService;
	}

	/* 
	 * YTZModule初始化接口
	 * @param configPath 系统资料路径
	 * @param moduleType YTZModule类型
	 * @param apiManagerInterface 管理者模块接口对象
	 * @param callbackInterface 模块数据回调接口对象
	 * @param platParamXML YTZModule参数
	 * @return 0:成功 其它:失败 
	 * */
	public int init(String configPath, int moduleType,
			PbAPIManagerInterface apiManagerInterface,
			PbModuleCallbackInterface callbackInterface, String platParamXML) {
		pbPlatModule = apiManagerInterface;
		pbModuleDataCallBack = callbackInterface;
		// Passes the static singleton, not this. If getInstance has never run, it is null, and the
		// wrapper looks up the singleton itself on the first RegModule or UnRegModule.
		mNativeYTZModule.setAPIManagerListener(instance, pbPlatModule);
		return mNativeYTZModule.Init(configPath, moduleType, apiManagerInterface,
				callbackInterface, platParamXML);
	}
	
	/* 
	 * YTZModule修改参数函数
	 * @return 0:成功 其它:失败
	 * */
	public int modifyParam(String paramXML) {
		return mNativeYTZModule.ModifyParam(paramXML);
	}
	
	/* 
	 * YTZModule重启工作函数
	 * @return 0:成功 其它:失败
	 * */
	public int reStart() {
		return mNativeYTZModule.ReStart();
	}
	
	/* 
	 * YTZModule开始工作函数
	 * @return 0:成功 其它:失败 
	 * */
	public int start() {
		// Init runs on the first start(). A start() after stop()
		// reuses the service without initialising it again.
		if (mPBService == null) {
			mPBService = PbYunTZRequestService.getInstance();
		} 
		if (!mServiceInited) {
			mPBService.Init();
			mServiceInited = true;
		}
		
		return mNativeYTZModule.Start();
	}
	
	
	/* 
	 * YTZModule停止工作函数
	 * @return 0:成功 其它:失败
	 * */
	public int stop() {
		return mNativeYTZModule.Stop();
	}
	
}
