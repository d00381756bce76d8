/*
 * Singleton with the same init, start and stop shape as the other modules; every call ignores its
 * arguments and returns 0.
 */
package com.galrero.hqspeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 行情极速版模块：为行情选最快的服务器。行情服务只有一个（PbHQModule 的引擎），无可选的服务器，
 * 启停都直接成功
 */
public class PbHQSpeedModule {

	private static PbHQSpeedModule instance;

	public static synchronized PbHQSpeedModule getInstance() {
		if (instance == null) {
			instance = new PbHQSpeedModule();
		}
		return instance;
	}

	/**
	 * Nothing passed in is stored, so this module never makes any callback.
	 */
	public int init(String configPath, int moduleId, PbAPIManagerInterface apiManager,
			PbModuleCallbackInterface callback, String param) {
		return 0;
	}

	public int start() {
		return 0;
	}

	public int stop() {
		return 0;
	}
}
