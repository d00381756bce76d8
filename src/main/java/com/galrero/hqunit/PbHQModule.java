/*
 * Singleton that owns one PbHQService and ties the native engine's lifecycle to platform
 * registration. init stores the platform manager and passes the callback and service to native
 * Init. init must run before start or stop, because both use that manager.
 */
package com.galrero.hqunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

/**
 * 行情模块：加载行情引擎库，启动后把行情服务 PbHQService 以 "PbModuleHQ" 注册到平台
 */
public class PbHQModule {

	static {
		// Loaded in this order during class initialization; a missing library throws
		// UnsatisfiedLinkError.
		System.loadLibrary("PoboHQ");
		System.loadLibrary("PoboHQJNI");
	}

	private static PbHQModule instance;

	private PbAPIManagerInterface mPlatModule;

	private PbHQService mHQService;

	public static synchronized PbHQModule getInstance() {
		if (instance == null) {
			instance = new PbHQModule();
		}
		return instance;
	}

	/**
	 * 引擎的应答与推送经 callback 返回
	 */
	public int init(String configPath, int moduleId, PbAPIManagerInterface apiManager,
			PbModuleCallbackInterface callback, String param) {
		mPlatModule = apiManager;
		if (mHQService == null) {
			mHQService = new PbHQService();
		}
		return Init(configPath, moduleId, callback, mHQService, param);
	}

	public int start() {
		int ret = Start();
		mPlatModule.RegModule("PbModuleHQ", 0, mHQService);
		return ret;
	}

	public int stop() {
		// Unregistered before Stop, so platform lookups stop finding the service before the engine
		// halts.
		mPlatModule.UnRegModule("PbModuleHQ", 0, mHQService);
		return Stop();
	}

	private native int Init(String configPath, int moduleId, PbModuleCallbackInterface callback,
			PbHQService service, String param);

	private native int Start();

	private native int Stop();
}
