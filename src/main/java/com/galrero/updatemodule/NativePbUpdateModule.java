package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * 版本更新模块类
 * 
 */
public class NativePbUpdateModule {

	private PbUpdateModule pbUpdateModule;
	
	/**
	 * Only set through setAPIManagerListener. QueryModule, RegModule and UnRegModule dereference
	 * it, so that call must come first.
	 */
	private PbAPIManagerInterface pbAPIManagerImpl;
	
	public int mNativeUpdateServicePtr;// 引擎对象指针
	/* 
	 * UpdateModule初始化接口
	 * @param configPath 系统资料路径
	 * @param moduleType UpdateModule类型
	 * @param apiManagerInterface 管理者模块接口对象
	 * @param callbackInterface 模块数据回调接口对象
	 * @param platParamXML UpdateModule参数
	 * @return 0:成功 其它:失败 
	 * */
	public native int Init(String configPath, int moduleType,
			PbAPIManagerInterface apiManagerInterface,
			PbModuleCallbackInterface callbackInterface, String platParamXML);
	
	
	/* 
	 * UpdateModule开始工作函数
	 * @return 0:成功 其它:失败 
	 * */
	public native int Start();
	
	
	/* 
	 * UpdateModule停止工作函数
	 * @return 0:成功 其它:失败
	 * */
	public native int Stop();
	
	/* 
	 * UpdateModule修改参数函数
	 * @return 0:成功 其它:失败
	 * */
	public native int ModifyParam(String paramXML);
	
	/* 
	 * UpdateModule重启工作函数
	 * @return 0:成功 其它:失败
	 * */
	public native int ReStart();
	
	
	/**
	 * 查询模块接口
	 * @param moduleName 模块名
	 * @param moduleType 模块类型
	 * @return 模块对象  
	 * */
	public Object QueryModule(String moduleName, int moduleType) {
		PbModuleObject queryResultObj = new PbModuleObject();
		// The manager fills queryResultObj in place. Its return code is not read, so the caller
		// gets whatever mModuleObj holds afterwards.
		pbAPIManagerImpl.QueryModule(moduleName, moduleType, queryResultObj);
		return queryResultObj.mModuleObj;
	}
	
	/**
	 * 注册模块接口
	 * @param moduleName 模块名
	 * @param moduleType 模块类型
	 * @param moduleObj 模块对象
	 * @return ERR_SUCCESS:成功 其它：失败
	 * */
	public int RegModule(String moduleName, int moduleType, Object moduleObj) {
		if (pbUpdateModule == null) {
			// Falls back to the singleton when setAPIManagerListener has not supplied a module.
			pbUpdateModule = PbUpdateModule.getInstance();
		}
		
		// Registers the singleton's update service. That service stays null until
		// PbUpdateModule.start() or getNativeServicePtr() has run.
		return pbAPIManagerImpl.RegModule(moduleName, moduleType,
				pbUpdateModule.getUpdateService());
	}
	
	/**
	 * 去注册模块接口
	 * @param moduleName 模块名
	 * @param moduleType 模块类型
	 * @param moduleObj 模块对象
	 * @return ERR_SUCCESS:成功 其它：失败
	 * */
	public int UnRegModule(String moduleName, int moduleType, Object moduleObj) {
		if (pbUpdateModule == null) {
			pbUpdateModule = PbUpdateModule.getInstance();
		}
		return pbAPIManagerImpl.UnRegModule(moduleName, moduleType,
				pbUpdateModule.getUpdateService());
	}
	
	
	public void setAPIManagerListener(PbUpdateModule updateModule,
			PbAPIManagerInterface apiManagerInterface) {
		pbAPIManagerImpl = apiManagerInterface;
		pbUpdateModule = updateModule;
	}

}
