/*
 * Abstract lifecycle contract for the trade module, with one shared instance that getInstance
 * always creates as a PbTradeModuleImpl. Loading this class, including through that subclass,
 * loads both native libraries.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public abstract class PbTradeModule {   
	   
	static{   
		System.loadLibrary("PoboTrade");   
		System.loadLibrary("PoboTradeJNI");
	}     
	  
	abstract public int init(String deviceId, int lNodeId, PbAPIManagerInterface apiManager,PbModuleCallbackInterface OperKey);   
	   
    abstract public int modifyParam(Object object);
   
    abstract public int getModuleState(); 
   
    abstract public int start();

    abstract public int stop();
   
    abstract public int restart();

    private static PbTradeModule instance;  

	/**
	 * The method is synchronized on the class, so concurrent first calls still create only one
	 * instance; later calls return that same object.
	 */
	public synchronized static final PbTradeModule getInstance() {
		if (instance == null) {
			instance = new PbTradeModuleImpl();
		}
		return instance;
	}   
 
}
