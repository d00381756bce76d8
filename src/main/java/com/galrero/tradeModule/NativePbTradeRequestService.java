/*
 * Declares the trade request entry points implemented in a native library; every method returns an
 * int produced on the native side.
 */
package com.galrero.tradeModule;

/**
 * Java peer of the native trade request service. PbTradeRequestService forwards every call here
 * and returns the result unchanged.
 */
public abstract class NativePbTradeRequestService {

	/**
	 * JNI binds each native method by class name, method name and signature, so renaming, moving
	 * or changing a parameter type here breaks the call at runtime with UnsatisfiedLinkError.
	 */
	public native int GetModulName(byte[] pszName, int iBufLen);
	public native int GetRunStatus(byte[] ppszBuff, int iBufLen);
	public native int GetVersion(byte[] pszVer, int iBufLen);
	/**
	 * Most request methods share the shape cookie, request id, session id and a session string.
	 */
	public native int WTCancel(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTCheckActive(int iCookie, int iReqId, int iSessionId);
	public native int WTCleanReq(int iCookie);
	/**
	 * The byte array's length travels as a separate argument; Java does not check it against the
	 * array's size.
	 */
	public native int WTConnectWithFunction(int iCookie, int iServerType, byte[] pszUserInfo, int iUserInfoLen, String lpuserFunc, int option);
	public native int WTConnectedRequest(int iCookie, int iReqId, int iSessionId, int option, String extData, int reserved);
	/**
	 * The input and output buffers each come with their own length argument.
	 */
	public native int WTDecrypt(int iCookie, byte[] lpInData, int iInDataLen, byte[] outData, int iOutData);
	public native int WTEncrypt(int iCookie, byte[] lpInData, int iInDataLen, byte[] outData, int iOutData);
	public native int WTEntrust(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTGetEncryptPwd(int iCookie, byte[] ppPwd, int iBuffLen);
	public native int WTGetLoginDetailInfo(int iCookie, int iIndex, byte[] LoginType);
	public native int WTGetLoginList(int iCookie, byte[] pszResult);
	/**
	 * The widest call: four byte arrays, each followed by its length, plus an option and a string
	 * of extra data.
	 */
	public native int WTLogin(int iCookie, int iServerType, byte[] lpUserInfo, int iUserInfoLen, byte[] lpCommInfo, int iCommInfoLen,
			byte[] lpHandshakeInfo, int iHandshakeInfoLen, byte[] lpPublicMap, int iPublicMapLen, int option, String extData);
	public native int WTLoginOut(int iCookie, int iReqId, int iSessionId);
	public native int WTLoginOverBat(int iCookie, int iRet, String lpData);
	/**
	 * Most methods ending in Re share the shape cookie, init flag and a byte array.
	 */
	public native int WTLoginRe(int iCookie, int iInitFlag, byte[] WTLoginRe);
	public native int WTQuBargain(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuBargainRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTQuEntrust(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuEntrustRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTQuMoney(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuMoneytRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTQuStock(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuStockAcc(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuStockAccRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTQuStockBuy(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTQuStockBuyRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTQuStockRe(int iCookie, int iInitFlag, byte[] pmQuery);
	public native int WTReconnect(int iCookie, int iReqId, int iSessionId, String lpSession);
	public native int WTRequest(int iCookie, int iInReqDataId, int iInReqDataLen, int iSessionId, String inDataReq);
	/**
	 * Unlike the other Re methods, this one takes a session id, an output id, an error code and a
	 * message buffer.
	 */
	public native int WTRequestRe(int sessionId, int iOutId, int errCode, byte[] errMsg);
	public native int WTSetPubKey(int iCookie, byte[] ppPwd, int iBuffLen);
	public native int WTSynFlash(int iSynFlag, int iSessionId, String lpSession);
}
