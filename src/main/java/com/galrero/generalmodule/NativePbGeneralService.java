/*
 * Declares native entry points for a general service whose logic is implemented entirely in native
 * code.
 */
package com.galrero.generalmodule;

/**
 * Java peer of the native general service; PbGeneralService forwards every call here.
 */
public class NativePbGeneralService
{
	/**
	 * Public and never assigned in this class, so it reads 0 until other code sets it; the getter
	 * returns it unchanged.
	 */
	public int mNativeGeneralServicePtr;

	public int getNativeGeneralServicePtr()
	{
		return mNativeGeneralServicePtr;
	}

	public native int    Init();
	public native String GetModulName();
	public native int    GetVersion();
	public native int    GetRunStatus();
	public native int    PBGPSetSessionInfo(String SessionInfoProvider);
	public native int    PBGPActiveSession();
	public native int    PBGPSendSyncRequest(int RequestID, String ReqJsonStr, int dwOverTime);
	public native int    PBGPReadSyncResponse(int MessageId, byte[] byteBuffer, int dwBufferSize);
	public native int    PBGPSendAsyncRequest(int dwRequestID, int hWndCB, int dwCBMsg, String ReqJsonStr, int dwOverTime);
}
