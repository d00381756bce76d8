/*
 * Out-parameter holder that a module query fills with the found object.
 */
package com.galrero.commutils.platModule;

/**
 * 模块查询结果：PbAPIManagerInterface.QueryModule 把查到的模块对象写入 mModuleObj，查不到为 null
 */
public class PbModuleObject {
	public Object mModuleObj;
}
