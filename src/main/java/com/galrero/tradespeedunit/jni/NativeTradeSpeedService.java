/*
 * Native-backed trade speed service: Init, module info and a set of TSP_ calls that each take a
 * config string, some together with byte arrays.
 */
package com.galrero.tradespeedunit.jni;

/**
 * Java peer of the native trade speed service; PbTradeSpeedService forwards every call here.
 */
public class NativeTradeSpeedService {

	/**
	 * Public and never assigned by the Java code here; getNativeTradeSpeedServicePtr only reads
	 * it, so it stays 0 unless something else writes it.
	 */
	public int mNativeTradeSpeedServicePtr;

	public int getNativeTradeSpeedServicePtr() {
		return mNativeTradeSpeedServicePtr;
	}

	public native int Init();
	public native int GetModulInfo(byte[] pszVer, int iBufLen);
	public native int GetRunStat(byte[] out, int out_len);
	public native int TSP_SetCurrentNode(String lpConfig, int lNode, boolean bAuto);
	public native int TSP_GetCurrentNode(String lpConfig);
	public native int TSP_GetDefaultNode(String lpConfig);
	public native int TSP_SetDefaultNode(String lpConfig, int lDefaultNode);
	public native int TSP_SetConLastServer(String lpConfig, String lpServer);
	public native int TSP_SpeedTest(String lpConfig, int lNode, int lUserparam);
	public native int TSP_GetServerList(String lpConfig, int lNode, byte[] pszResult);
	public native int TSP_GetServerListInNode(String lpConfig, int lNode, int lSubNode, byte[] pszResult, String lpRequest);
	public native int TSP_GetServerListOrg(String lpConfig, int lSAType, byte[] pszResult);
	public native int TSP_GetServerFromFile(int lAreaType, byte[] lpServer);
}
