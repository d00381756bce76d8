/*
 * Declares the native lifecycle entry points of the trade module (Init, ModifyParam, Start, Stop,
 * Restart). It also answers module lookups by forwarding them to an API manager registered through
 * setAPIManagerListener.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbTradeModule {

	/**
	 * Module接口
	 * 
	 */
	public native int Init(byte[] deviceId, int lFrontId, int lNodeId, Object apiManager, Object OperKey, Object nativeRequestService, Object extData);

	public native int ModifyParam(Object extData);

	public native int Start();

	public native int Stop();

	public native int Restart();
	
	private PbAPIManagerInterface pbAPIManagerImpl;
	
	public void setAPIManagerListener(PbAPIManagerInterface l) {
		this.pbAPIManagerImpl = l;
	}
	
    /**
     * Needs setAPIManagerListener to have run first, or pbAPIManagerImpl is null and this throws
     * NullPointerException.
     */
    public Object QueryModule(String DeviceId, int FuncId) {
		PbModuleObject moduleObject = new PbModuleObject();

    	// The manager receives a fresh holder, and the method returns whatever the manager left in
    	// its mModuleObj field.
    	pbAPIManagerImpl.QueryModule(DeviceId, FuncId, moduleObject);
    	return moduleObject.mModuleObj;
    }
}
