/*
 * Java side of the trade speed module: the native methods drive its lifecycle, while RegModule and
 * UnRegModule forward to the platform API manager set through setAPIManagerListener.
 */
package com.galrero.tradespeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.PbTradeSpeedModule;

/**
 * Java peer of the native trade speed module. The native side registers the module's service
 * through RegModule once it has started.
 */
public class NativeTradeSpeedModule {

	private PbAPIManagerInterface pbAPIManagerImpl;
	private PbTradeSpeedModule pbTradeSpeedModule;

	public native int Init(String deviceId, int lNodeId, PbAPIManagerInterface apiManager,
			PbModuleCallbackInterface callback, String extData);

	public native int ModifyParam(String extData);

	public native int Start();

	public native int Stop();

	public native int ReStart();

	//注册模块对外能力到PlatModule
	public int RegModule(String interfaceMode, int nRight, Object funcCallback) {
		// Falls back to the PbTradeSpeedModule singleton if setAPIManagerListener has not supplied
		// one; what gets registered is always that module's trade speed service.
		if (pbTradeSpeedModule == null) {
			pbTradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		// pbAPIManagerImpl is set only by setAPIManagerListener, which must have run before the
		// native side calls this.
		return pbAPIManagerImpl.RegModule(interfaceMode, nRight, pbTradeSpeedModule.getTradeSpeedService());
	}

	//注销指定名称模块能力
	public int UnRegModule(String interfaceMode, int nRight, Object funcCallback) {
		if (pbTradeSpeedModule == null) {
			pbTradeSpeedModule = PbTradeSpeedModule.getInstance();
		}
		return pbAPIManagerImpl.UnRegModule(interfaceMode, nRight, pbTradeSpeedModule.getTradeSpeedService());
	}

	public void setAPIManagerListener(PbTradeSpeedModule module, PbAPIManagerInterface apiManager) {
		pbAPIManagerImpl = apiManager;
		pbTradeSpeedModule = module;
	}
}
