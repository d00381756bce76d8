/*
 * Declares the native entry points of the cloud-notification service. These cover requests that
 * carry client and request numbers, updates to stored messages passed as JSON strings, starting
 * and stopping push, and loads that take a caller-owned byte array with its length. All logic is
 * native, and the Java side holds only the int handle field and its getter.
 */
package com.galrero.yuntzmodule;

/**
 * 云通知业务类的原生接口，PbYunTZRequestService 的每个调用都转到这里
 */
public class NativePbYunTZRequestService {

	/**
	 * Nothing in this class assigns it, so it stays 0 until set from outside, and
	 * getNativeYTZServicePtr returns it unchanged.
	 */
	public int mNativeYTZServicePtr;// 引擎对象指针

	public int getNativeYTZServicePtr() {
		return mNativeYTZServicePtr;
	}

	/**
	 * Init, GetModulName, GetVersion and GetRunStatus have the same four signatures as the start
	 * of NativePbUpdateService.
	 */
	public native int Init();
	public native String GetModulName();
	public native int GetVersion();
	public native int GetRunStatus();
	public native int ModifyParam(String jsonParam);
	public native int CloudRequestInquire(int nClientID, int nRequestID);
	public native int CloudRequestBindingEquipmentMsgQuery(int nClientID, int nRequestID);
	public native int CloudRequestBindingEquipment(int nClientID, int nRequestID, int nEquimentType);
	public native int CloudRequestBindOtherAccount(int nClientID, int nRequestID, String strAccount, int nAccountType, String strPinCode, int nState, String jsonStringCommand);
	public native int CloudRequestOtherAccountBindRelateQuery(int nClientID, int nRequestID, String strAccount, String jsonStringCommand);
	public native int HandleMsgHistoryQuery(int nClientID, int nRequestID, int nMsgType, String jsonStringCommand);
	/**
	 * isOpenApp is a boxed Boolean, so the native side receives an object reference, which may be
	 * null, rather than a primitive jboolean.
	 */
	public native int CloudRequestOffLineMsg(int nClientID, int nRequestID, int nIsFirstOpen, Boolean isOpenApp);
	public native int UpdateLatestMsg(String jsonStringCommand, int nIsUpdateLastMsgCount);
	public native int UpdateReaded(String jsonStringCommand);
	public native int CloudReportOnMsgReadedStatus(int nClientID, int nRequestID, String strMsgId, String jsonStringCommand);
	public native int AddProfileMsg(String jsonStringCommand);
	public native int DeleteProfileMsg(String jsonStringCommand);
	public native int UpdateProfileMsg(String strMsgId, String jsonStringCommand);
	public native int StartPushService(String jsonStringCommand);
	public native int StopPushService();
	/**
	 * This method and the other buffer methods pass the array and its length as separate
	 * arguments, and the native side receives both independently. Callers therefore have to keep
	 * the length consistent with the array they hand over.
	 */
	public native int LoadOffLineMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength);
	public native int GetLatestMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int bindingType);
	public native int GetMsgInfoById(int nClientID, int nRequestID, String strMsgID);
	public native int GetReceivedMsgIdsByType(byte[] jsonMsgTempFileBuff, int jsonFileLength, int msgType, String jsonStringCommand);
	public native int LoadUnReadMsgByTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength, String jsonStringCommand);
	public native int LoadHDMsgDivdTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength);
	public native int LoadHDMsgTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength, int unreaMsgType);
	public native int GetProFileMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, String strProfileKey);
	public native int LoadProfileTypeMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int lMsgType, int lProfileCount, String strProfileKey);
	public native int LoadProFileMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int msgType, String jsonStringCommand);
	public native int CheckTodayMsgTypes();
	public native int GetUnReadMsgCount();
	public native int GetUnReadMsgCountByType(int nMsgId);
	public native int GetMsgTypeById(byte[] jsonMsgTempFileBuff, int jsonFileLength, int MsgType);
	public native int IsServiceReady();
	public native int LoadProfileTypesMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, String strKey);
}
