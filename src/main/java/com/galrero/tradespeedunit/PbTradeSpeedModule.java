/*
 * Holds the trade-speed module and forwards its lifecycle calls to NativeTradeSpeedModule. On the
 * first start it also initializes the shared PbTradeSpeedService. Loading the class loads both
 * speed native libraries. init stores the manager and callback, registers the static instance with
 * the native wrapper, then returns the native Init result.
 */
package com.galrero.tradespeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.tradespeedunit.jni.NativeTradeSpeedModule;

public class PbTradeSpeedModule {

	private int mModuleState;
	private NativeTradeSpeedModule mNativeTradeSpeedModule = null;
	private PbTradeSpeedService mPbTradeSpeedService = null;
	private boolean mServiceInited = false;
	private PbAPIManagerInterface pbPlatModule;
	private PbModuleCallbackInterface pbModuleDataCallBack;
	
	private static PbTradeSpeedModule instance;

	/**
	 * Lazily creates the shared module on the first call, with no locking.
	 */
	public static PbTradeSpeedModule getInstance() {
		if (instance == null) {
			instance = new PbTradeSpeedModule();
		}
		return instance;
	}

	/**
	 * Creates the service on demand, so the pointer can be read before start, but the service's
	 * Init is not run here.
	 */
	public int getNativeServicePtr() {
		if (mPbTradeSpeedService == null){
			mPbTradeSpeedService = PbTradeSpeedService.getInstance();
		}
		return mPbTradeSpeedService.getNativeServicePtr();
	}
	
	/**
	 * Returns null until getNativeServicePtr or start has created the service.
	 */
	public PbTradeSpeedService getTradeSpeedService()
	{
		return mPbTradeSpeedService;
	}
	
	static {   
		System.loadLibrary("PoboTradeSpeed");   
		System.loadLibrary("PoboTradeSpeedJNI");   
	}   
	
	/**
	 * In a fresh object the field is still null, so each construction makes a new native wrapper.
	 */
	public PbTradeSpeedModule() {
		if (mNativeTradeSpeedModule == null) {
			mNativeTradeSpeedModule = new NativeTradeSpeedModule();
		}
	}
	
	public int init(String deviceId, int lNodeId,  PbAPIManagerInterface pbAPIManager, PbModuleCallbackInterface pbModuleDataCallBack, String extData) {
		pbPlatModule = pbAPIManager;
		this.pbModuleDataCallBack = pbModuleDataCallBack;
		
		// Passes the static instance field rather than this; the two are the same object only when
		// this one came from getInstance.
		mNativeTradeSpeedModule.setAPIManagerListener(instance, pbPlatModule);
		
		int ret = mNativeTradeSpeedModule.Init(deviceId, lNodeId, pbAPIManager, pbModuleDataCallBack, extData);
		return ret;
	}

    
	public int modifyParam(String extData) {
		return mNativeTradeSpeedModule.ModifyParam(extData);
	}

	public int start() {
		// Init runs once on the first start, even if getNativeServicePtr created the service earlier.
		if (mPbTradeSpeedService == null){
			mPbTradeSpeedService = PbTradeSpeedService.getInstance();
		}
		if (!mServiceInited){
			mPbTradeSpeedService.Init();
			mServiceInited = true;
		}
		return mNativeTradeSpeedModule.Start();
	}

	public int stop() {
		return mNativeTradeSpeedModule.Stop();
	}
	
	public int reStart() {
		return mNativeTradeSpeedModule.ReStart();
	}
	
}
