/*
 * Registry that modules use to register, unregister and look up each other by a string key. All
 * three calls read or write the map owned by the main controller singleton, so every module sees
 * the same set of registered objects. The integer argument is accepted but ignored.
 */
package com.galrero.platform.api;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

import java.util.HashMap;

/**
 * API管理类（查询模块）
 */
public class PbAPIManagerImpl implements PbAPIManagerInterface {
	// 单例模式
	private static PbAPIManagerImpl instance;

	private PbAPIManagerImpl() {
	}

	/**
	 * 单例
	 */
	public static synchronized PbAPIManagerImpl getInstance() {
		if (instance == null) {
			instance = new PbAPIManagerImpl();
		}
		return instance;
	}

	@Override
	public int QueryModule(String strRegKey, int dwRegKeyValue,
			Object pRegPointer) {
		// 查询模块
		HashMap<String, Object> mapGetPbModuleObject = PbPlatMainController
				.getInstance().getMapPbModuleObject();
		// pRegPointer must be a PbModuleObject or the cast throws. An unknown key stores null in
		// mModuleObj rather than failing.
		if (mapGetPbModuleObject != null) {
			// 取出模块对象
			((PbModuleObject) pRegPointer).mModuleObj = mapGetPbModuleObject
					.get(strRegKey);
		}
		// Always 0, whether or not the key was found.
		return 0;
	}

	@Override
	public int RegModule(String strRegKey, int dwRegKeyValue,
			Object pRegPointer) {
		// 注册模块到平台,Map存储下模块对象，方便给子模块使用
		PbPlatMainController.getInstance().getMapPbModuleObject()
				.put(strRegKey, pRegPointer);
		return 0;
	}

	@Override
	public int UnRegModule(String strRegKey, int dwRegKeyValue,
			Object pRegPointer) {
		// 从模块对象Map中删除此模块
		PbPlatMainController.getInstance().getMapPbModuleObject()
				.remove(strRegKey);
		// Removing a key that is not present has no effect and still returns 0.
		return 0;
	}

}
