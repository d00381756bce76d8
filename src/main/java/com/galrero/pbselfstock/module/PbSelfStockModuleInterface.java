/*
 * Lifecycle contract for the self-stock module: init comes first, start registers the service,
 * modifyParam changes settings, restart is also offered, and stop unregisters; each call returns
 * an int status.
 */
package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 自选股模块接口
 */
public interface PbSelfStockModuleInterface {

	/**
	 * 初始化，start 前调用
	 * @param context            应用上下文
	 * @param moduleId           模块ID
	 * @param modulePath         配置文件 selfstockserver.cfg 或其所在目录
	 * @param interfaceForModule 平台模块托管接口
	 * @param interfaceForData   数据回调接口
	 * @param bLocalOnly         只使用本地自选股
	 */
	int init(Context context, int moduleId, String modulePath, PbAPIManagerInterface interfaceForModule,
			PbModuleCallbackInterface interfaceForData, boolean bLocalOnly);

	/** 修改参数，JSON：token、userid、localonly */
	int modifyParam(String str);

	int restart();

	/** 启动，以 "PbModuleSelfStock" 注册服务 */
	int start();

	/** 停止，注销服务 */
	int stop();
}
