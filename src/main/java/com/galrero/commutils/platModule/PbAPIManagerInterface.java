package com.galrero.commutils.platModule;

/**
 * 平台模块托管接口：模块按名称注册对外服务，其它模块按名称查询
 */
public interface PbAPIManagerInterface {

	/**
	 * 查询模块，结果写入 pRegPointer（PbModuleObject）的 mModuleObj
	 */
	int QueryModule(String strRegKey, int dwRegKeyValue, Object pRegPointer);

	/**
	 * 注册模块对象
	 */
	int RegModule(String strRegKey, int dwRegKeyValue, Object pRegPointer);

	/**
	 * 注销模块对象
	 */
	int UnRegModule(String strRegKey, int dwRegKeyValue, Object pRegPointer);
}
