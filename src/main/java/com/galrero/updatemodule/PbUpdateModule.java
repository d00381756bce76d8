package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 版本更新模块类
 * 
 */
public class PbUpdateModule {

	private static PbUpdateModule instance = null;
	private NativePbUpdateModule mNativeUpdateModule = null;
	private int mModuleState;// 模块当前状态
	private PbAPIManagerInterface pbPlatModule;
	private PbModuleCallbackInterface pbModuleDataCallBack;
	private PbUpdateService mPBService = null;
	private boolean mServiceInited = false;
	
	// 静态代码块用于加载引擎库
	static {
		// jni引擎库
		System.loadLibrary("PoboUpdateData");
		// 异步回调库
		System.loadLibrary("PoboUpdateDataJNI");
	}
	
	public PbUpdateModule() {
		if (mNativeUpdateModule == null) {
			mNativeUpdateModule = new NativePbUpdateModule();
		}
	}

	// 获取实例
	public static PbUpdateModule getInstance() {
		if (instance == null) {
			instance = new PbUpdateModule();
		}
		return instance;
	}
	
	/**
	 * Fetches the service without calling its Init. The first start() still calls Init on it.
	 */
	public int getNativeServicePtr() {
		if (mPBService == null) {
			mPBService = PbUpdateService.getInstance(); 
		}
		return mPBService.getNativeServicePtr();
	}

	/**
	 * Null until start() or getNativeServicePtr() has run.
	 */
	public PbUpdateService getUpdateService() {
		return mPBService;
	}

	/* 
	 * UpdateModule初始化接口
	 * @param configPath 系统资料路径
	 * @param moduleType UpdateModule类型
	 * @param apiManagerInterface 管理者模块接口对象
	 * @param callbackInterface 模块数据回调接口对象
	 * @param platParamXML UpdateModule参数
	 * @return 0:成功 其它:失败 
	 * */
	public int init(String configPath, int moduleType,
			PbAPIManagerInterface apiManagerInterface,
			PbModuleCallbackInterface callbackInterface, String platParamXML) {
		pbPlatModule = apiManagerInterface;
		pbModuleDataCallBack = callbackInterface;
		// Passes the static singleton, not this. If getInstance has never run, it is null, and the
		// wrapper looks up the singleton itself on the first RegModule or UnRegModule.
		mNativeUpdateModule.setAPIManagerListener(instance, pbPlatModule);
		return mNativeUpdateModule.Init(configPath, moduleType, apiManagerInterface,
				callbackInterface, platParamXML);
	}
	
	/* 
	 * UpdateModule修改参数函数
	 * @return 0:成功 其它:失败
	 * */
	public int modifyParam(String paramXML) {
		return mNativeUpdateModule.ModifyParam(paramXML);
	}
	
	/* 
	 * UpdateModule重启工作函数
	 * @return 0:成功 其它:失败
	 * */
	public int reStart() {
		return mNativeUpdateModule.ReStart();
	}
	
	/* 
	 * UpdateModule开始工作函数
	 * @return 0:成功 其它:失败 
	 * */
	public int start() {
		// Init runs on the first start(). A start() after stop()
		// reuses the service without initialising it again.
		if (mPBService == null) {
			mPBService = PbUpdateService.getInstance();
		} 
		if (!mServiceInited) {
			mPBService.Init();
			mServiceInited = true;
		}
		
		return mNativeUpdateModule.Start();
	}
	
	
	/* 
	 * UpdateModule停止工作函数
	 * @return 0:成功 其它:失败
	 * */
	public int stop() {
		return mNativeUpdateModule.Stop();
	}
	
}
