/*
 * A lazily created singleton that forwards each call, with unchanged arguments and results, to the
 * one NativePbGeneralService its constructor creates. Its calls cover session setup, synchronous
 * and asynchronous requests, response reading and module info. PbGeneralModule.start calls Init
 * once, on the first start, while getNativeServicePtr can be reached through PbGeneralModule
 * before that.
 */
package com.galrero.generalmodule;

public class PbGeneralService
{
	private static PbGeneralService instance   = null;
	private NativePbGeneralService  mNativeGeneralService = null;

	public PbGeneralService()
	{
        if (mNativeGeneralService == null)
        {
        	mNativeGeneralService = new NativePbGeneralService();
        }
	}

	/**
	 * Returns the same instance on every call after the first. The constructor is public, so any
	 * instance made with new gets its own native object instead.
	 */
	public static PbGeneralService getInstance()
	{
		if (instance == null)
        {
        	instance = new PbGeneralService();
        }
        return instance;
	}
	//获取本地服务指针
	public int getNativeServicePtr()
	{
		return mNativeGeneralService.getNativeGeneralServicePtr();
	}

    /**
     * 委托给NativePbGeneralService调用实现，对原生数据做个转发
     */
	public int PBGPSetSessionInfo(String SessionInfoProvider)
	{
		return mNativeGeneralService.PBGPSetSessionInfo(SessionInfoProvider);
	}

	public int PBGPActiveSession()
	{
		return mNativeGeneralService.PBGPActiveSession();
	}

	public int  PBGPSendSyncRequest(int RequestID, String ReqJsonStr, int dwOverTime)
	{
		return mNativeGeneralService.PBGPSendSyncRequest(RequestID, ReqJsonStr, dwOverTime);
	}

	public int  PBGPReadSyncResponse(int MessageId, byte[] byteBuffer, int dwBufferSize)
	{
		return mNativeGeneralService.PBGPReadSyncResponse(MessageId, byteBuffer, dwBufferSize);
	}

	public int  PBGPSendAsyncRequest(int dwRequestID, int hWndCB, int dwCBMsg, String ReqJsonStr, int dwOverTime)
	{
		return mNativeGeneralService.PBGPSendAsyncRequest(dwRequestID, hWndCB, dwCBMsg, ReqJsonStr, dwOverTime);
	}

	public int Init()
	{
		return mNativeGeneralService.Init();
	}

	public String GetModulName()
	{
		return mNativeGeneralService.GetModulName();
	}

	public int GetVersion()
	{
		return mNativeGeneralService.GetVersion();
	}

	public int GetRunStatus()
	{
		return mNativeGeneralService.GetRunStatus();
	}

}
