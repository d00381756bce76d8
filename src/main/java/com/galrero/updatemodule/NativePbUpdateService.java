/*
 * Declares the native entry points of the update service. Every method except the getter is
 * implemented outside Java, and the only Java-side state is the int handle field, which callers
 * read through getNativeUpdateServicePtr.
 */
package com.galrero.updatemodule;

/**
 * 版本更新业务类的原生接口，PbUpdateService 的每个调用都转到这里
 */
public class NativePbUpdateService {

	/**
	 * Nothing in this class assigns it, so it reads 0 until it is set from elsewhere.
	 */
	public int mNativeUpdateServicePtr;// 引擎对象指针

	public int getNativeUpdateServicePtr() {
		return mNativeUpdateServicePtr;
	}

	public native int Init();

	public native String GetModulName();

	public native int GetVersion();

	public native int GetRunStatus();

	public native int RequestUpdateResource(int nRequestID, int commandType, String actionID);

	public native int BeginUpdate(int nRequestID, String actionID);

	public native int EndUpdate(String actionID);

	public native int ResetUpdateStep(String actionID);

	public native int RequestDownloadResource(int nClientID, int nRequestID, String actionID);

	public native int RequestVersionCheck(int nClientID, int nRequestID, String actionID);

	public native int RequestUpdateFeedback(int nClientID, int nRequestID, String actionID);

	public native int GetUpdateAppInfo(byte[] jsonFileDataBuff, int jsonFileLength, String jsonFileName);
}
