/*
 * A single shared facade over NativePbTradeRequestService for trade requests: connect, login,
 * entrust, cancel, queries, encryption and status. Each Get and WT method forwards its arguments
 * to the native method of the same name and returns that result unchanged. WTConnectWithFunction
 * and WTLogin also add lengths taken from their byte arrays. It also holds an int handle stored by
 * setNative and read back by getNativeServicePtr.
 */
package com.galrero.tradeModule;

public class PbTradeRequestService {

	/**
	 * The shared instance is created lazily by getInstance.
	 */
	static PbTradeRequestService mTradeServiceInstance;
	
	/**
	 * The empty {} makes this an anonymous subclass, and every request method below goes through
	 * this one object.
	 */
	NativePbTradeRequestService mNativeService = new NativePbTradeRequestService() {};

	/**
	 * Holds the handle passed to setNative; until then it reads 0, the Java default for int
	 * fields.
	 */
	private int mNativeTradeServicePtr;
	
	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops a thread that waited on the lock from making a second one.
	 */
	public static PbTradeRequestService getInstance() {
		if (mTradeServiceInstance == null)
		{
			synchronized (PbTradeRequestService.class) 
			{
				if (mTradeServiceInstance == null)
				{
					mTradeServiceInstance = new PbTradeRequestService() {};
				}
			}	
		}
		return mTradeServiceInstance;
	}
	
	public int getNativeServicePtr()
	{
		return mNativeTradeServicePtr;
	}
	
	public void setNative(int iTradeService){
		mNativeTradeServicePtr = iTradeService;
	}
	
	/**
	 * iBufLen is passed through separately rather than taken from the array's length, so the
	 * caller states the capacity itself; the same holds for GetRunStatus and GetVersion.
	 */
	public int GetModulName(byte[] pszName, int iBufLen){
		return mNativeService.GetModulName(pszName, iBufLen);
	}
	
	public int GetRunStatus(byte[] ppszBuff, int iBufLen){
		return mNativeService.GetRunStatus(ppszBuff, iBufLen);
	}
	
	public int GetVersion(byte[] pszVer, int iBufLen){
		return mNativeService.GetVersion(pszVer, iBufLen);
	}
	
	public int WTCancel(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTCancel(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTCheckActive(int iCookie, int iReqId, int iSessionId){
		return mNativeService.WTCheckActive(iCookie, iReqId, iSessionId);
	}
	
	public int WTCleanReq(int iCookie){
		return mNativeService.WTCleanReq(iCookie);
	}
	
	/**
	 * The length comes from pszUserInfo.length, so a null array throws NullPointerException here
	 * before native code is reached; a 16-byte array sends 16.
	 */
	public int WTConnectWithFunction(int iCookie, int iServerType, byte[] pszUserInfo, String lpuserFunc, int option){
		return mNativeService.WTConnectWithFunction(iCookie, iServerType, pszUserInfo, pszUserInfo.length, lpuserFunc, option);
	}
	
	public int WTConnectedRequest(int iCookie, int iReqId, int iSessionId,int option, String  extData,int reserved){
		return mNativeService.WTConnectedRequest(iCookie, iReqId, iSessionId,option, extData,reserved);
	}
	
	/**
	 * Both lengths are supplied by the caller and are not checked against the arrays here;
	 * WTEncrypt works the same way.
	 */
	public int WTDecrypt(int iCookie, byte[] lpInData, int iInDataLen,byte[] outData, int iOutData){
		return mNativeService.WTDecrypt(iCookie, lpInData, iInDataLen, outData, iOutData);
	}
	
	public int WTEncrypt(int iCookie, byte[] lpInData, int iInDataLen,byte[] outData, int iOutData){
		return mNativeService.WTEncrypt(iCookie, lpInData, iInDataLen, outData, iOutData);
	}
	
	public int WTEntrust(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTEntrust(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTGetEncryptPwd(int iCookie, byte[] ppPwd, int iBuffLen){
		return mNativeService.WTGetEncryptPwd(iCookie, ppPwd, iBuffLen);
	}
	
	/**
	 * No length is passed, so the native side receives only the array; WTGetLoginList works the
	 * same way.
	 */
	public int WTGetLoginDetailInfo(int iCookie, int iIndex, byte[] LoginType){
		return mNativeService.WTGetLoginDetailInfo(iCookie, iIndex, LoginType);
	}
	
	public int WTGetLoginList(int iCookie, byte[] pszResult){
		return mNativeService.WTGetLoginList(iCookie, pszResult);
	}
	
	/**
	 * Each of the four arrays is followed by its own .length, so all four must be non-null; arrays
	 * of 10, 0, 32 and 8 bytes send lengths 10, 0, 32 and 8.
	 */
	public int WTLogin(int iCookie, int iServerType, byte[] lpUserInfo, byte[] lpCommInfo, byte[] lpHandshakeInfo, byte[] lpPublicMap, int option, String extData){
		return mNativeService.WTLogin(iCookie, iServerType, lpUserInfo, lpUserInfo.length, lpCommInfo, lpCommInfo.length, lpHandshakeInfo, lpHandshakeInfo.length, lpPublicMap, lpPublicMap.length, option, extData);
	}
	
	public int WTLoginOut(int iCookie, int iReqId, int iSessionId){
		return mNativeService.WTLoginOut(iCookie, iReqId, iSessionId);
	}
	
	public int WTLoginOverBat(int iCookie, int iRet, String lpData){
		return mNativeService.WTLoginOverBat(iCookie, iRet, lpData);
	}
	
	/**
	 * This method and the WTQu...Re methods below share one shape: a cookie, an init flag and a
	 * byte array, with no length argument.
	 */
	public int WTLoginRe(int iCookie, int iInitFlag, byte[] WTLoginRe){
		
		return mNativeService.WTLoginRe(iCookie, iInitFlag, WTLoginRe);
	}
	
	public int WTQuBargain(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuBargain(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuBargainRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuBargainRe(iCookie, iInitFlag, pmQuery);
	}
	
	public int WTQuEntrust(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuEntrust(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuEntrustRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuEntrustRe(iCookie, iInitFlag, pmQuery);
	}
	
	public int WTQuMoney(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuMoney(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuMoneytRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuMoneytRe(iCookie, iInitFlag, pmQuery);
	}
		
	public int WTQuStock(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuStock(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuStockAcc(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuStockAcc(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuStockAccRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuStockAccRe(iCookie, iInitFlag, pmQuery);
	}
	
	public int WTQuStockBuy(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTQuStockBuy(iCookie, iReqId, iSessionId, lpSession);
	}
	
	public int WTQuStockBuyRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuStockBuyRe(iCookie, iInitFlag, pmQuery);
	}
	
	public int WTQuStockRe(int iCookie, int iInitFlag, byte[] pmQuery){
		return mNativeService.WTQuStockRe(iCookie, iInitFlag, pmQuery);
	}
	
	public int WTReconnect(int iCookie, int iReqId, int iSessionId,String lpSession){
		return mNativeService.WTReconnect(iCookie, iReqId, iSessionId, lpSession);
	}
	
	/**
	 * The request length is an explicit int next to the String and is not computed from inDataReq.
	 */
	public int WTRequest(int iCookie, int iInReqDataId, int iInReqDataLen,int iSessionId, String inDataReq){
		return mNativeService.WTRequest(iCookie, iInReqDataId, iInReqDataLen, iSessionId, inDataReq);
	}
	
	/**
	 * Unlike the other WT methods, this takes no cookie; it is keyed by session id and carries an
	 * error code and message bytes.
	 */
	public int WTRequestRe(int sessionId, int iOutId, int errCode,byte[] errMsg){
		return mNativeService.WTRequestRe(sessionId, iOutId, errCode, errMsg);
	}
	
	/**
	 * Same cookie, buffer and caller-given length shape as WTGetEncryptPwd.
	 */
	public int WTSetPubKey(int iCookie, byte[] ppPwd, int iBuffLen){
		return mNativeService.WTSetPubKey(iCookie, ppPwd, iBuffLen);
	}
	
	/**
	 * This takes no cookie, only a sync flag, a session id and the session text.
	 */
	public int WTSynFlash(int iSynFlag, int iSessionId,String lpSession){
		return mNativeService.WTSynFlash(iSynFlag, iSessionId, lpSession);
	}
	
	
}
