/*
 * Implements the trade module lifecycle by delegating each call to one NativePbTradeModule created
 * in the constructor. init also attaches the shared PbTradeRequestService singleton and registers
 * the API manager before the native Init.
 */
package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbTradeModuleImpl extends PbTradeModule {

	NativePbTradeModule mNatvieModule;
	
	PbTradeRequestService mTradeRequestService;
	
	PbTradeModuleImpl()
	{
		mNatvieModule = new NativePbTradeModule();
	}
	
	@Override
	public int init(String deviceId, int id, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callbackInterface) {
		
		String extDate = new String();
		
		if (mTradeRequestService == null)
		{
			mTradeRequestService = PbTradeRequestService.getInstance();
		}
		
		// This is set before native Init, so QueryModule has a manager from then on.
		mNatvieModule.setAPIManagerListener(apiManager);
		
		// The length is the byte count of deviceId's default-charset encoding, not its character
		// count; e.g. "abc" gives 3.
		mNatvieModule.Init(deviceId.getBytes(), deviceId.getBytes().length,
				id, apiManager, callbackInterface, mTradeRequestService, extDate);
		
		return 0;
	}

	@Override
	public int modifyParam(Object object) {
		
		mNatvieModule.ModifyParam(object);
		return 0;
	}

	@Override
	public int getModuleState() {
		return 0;
	}

	@Override
	public int start() {
		
		mNatvieModule.Start();
		return 0;
	}

	@Override
	public int stop() {
		
		mNatvieModule.Stop();
		return 0;
	}

	@Override
	public int restart() {
		mNatvieModule.Restart();
		return 0;
	}
}
