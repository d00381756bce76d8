package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

/**
 * 云通知模块类
 * 
 */
public class NativePbYunTZModule {

	private PbYunTZModule pbYTZModule;
	
	/**
	 * Only set through setAPIManagerListener. QueryModule, RegModule and UnRegModule dereference
	 * it, so that call must come first.
	 */
	private PbAPIManagerInterface pbAPIManagerImpl;
	
	public int mNativeYTZServicePtr;// 引擎对象指针
	/* 
	 * YTZModule初始化接口
	 * @param configPath 系统资料路径
	 * @param moduleType YTZModule类型
	 * @param apiManagerInterface 管理者模块接口对象
	 * @param callbackInterface 模块数据回调接口对象
	 * @param platParamXML YTZModule参数
	 * @return 0:成功 其它:失败 
	 * */
	public native int Init(String configPath, int moduleType,
			PbAPIManagerInterface apiManagerInterface,
			PbModuleCallbackInterface callbackInterface, String platParamXML);
	
	
	/* 
	 * YTZModule开始工作函数
	 * @return 0:成功 其它:失败 
	 * */
	public native int Start();
	
	
	/* 
	 * YTZModule停止工作函数
	 * @return 0:成功 其它:失败
	 * */
	public native int Stop();
	
	/* 
	 * YTZModule修改参数函数
	 * @return 0:成功 其它:失败
	 * */
	public native int ModifyParam(String paramXML);
	
	/* 
	 * YTZModule重启工作函数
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
		if (pbYTZModule == null) {
			// Falls back to the singleton when setAPIManagerListener has not supplied a module.
			pbYTZModule = PbYunTZModule.getInstance();
		}
		
		// Registers the singleton's request service. That service stays null until
		// PbYunTZModule.start() or getNativeServicePtr() has run.
		return pbAPIManagerImpl.RegModule(moduleName, moduleType,
				pbYTZModule.getYTZService());
	}
	
	/**
	 * 去注册模块接口
	 * @param moduleName 模块名
	 * @param moduleType 模块类型
	 * @param moduleObj 模块对象
	 * @return ERR_SUCCESS:成功 其它：失败
	 * */
	public int UnRegModule(String moduleName, int moduleType, Object moduleObj) {
		if (pbYTZModule == null) {
			pbYTZModule = PbYunTZModule.getInstance();
		}
		return pbAPIManagerImpl.UnRegModule(moduleName, moduleType,
				pbYTZModule.getYTZService());
	}
	
	
	public void setAPIManagerListener(PbYunTZModule ytzModule,
			PbAPIManagerInterface apiManagerInterface) {
		pbAPIManagerImpl = apiManagerInterface;
		pbYTZModule = ytzModule;
	}

}
