/*
 * Facade over NativeTradeSpeedService for the trade-speed unit. It covers module info, run status
 * and service Init. It also carries the TSP_ calls that set and read the current and default
 * navigation node, record the last server, run speed tests and fetch optimized server lists. Each
 * method returns the native result unchanged; two overloads fill in a fixed argument before
 * forwarding.
 */
package com.galrero.tradespeedunit;

import com.galrero.tradespeedunit.jni.NativeTradeSpeedService;

public class PbTradeSpeedService {

	private NativeTradeSpeedService mNativeTradeSpeedService = null;
	
	private static PbTradeSpeedService instance;

	/**
	 * Lazily created shared instance, which PbTradeSpeedModule reaches through this method.
	 */
	public static PbTradeSpeedService getInstance() {
		if (instance == null) {
			instance = new PbTradeSpeedService();
		}
		return instance;
	}
	
	/**
	 * The constructor is public, so further instances can exist, each with its own native wrapper.
	 */
	public PbTradeSpeedService(){
		if (mNativeTradeSpeedService == null){
			mNativeTradeSpeedService = new NativeTradeSpeedService();
		}
	}
	
	/**
	 * The pointer is read from the native wrapper on every call rather than cached.
	 */
	public int getNativeServicePtr() {
		return mNativeTradeSpeedService.getNativeTradeSpeedServicePtr();
	}
	
	public int GetModulInfo(byte[] pszVer, int iBufLen) {
		int iResult = mNativeTradeSpeedService.GetModulInfo(pszVer, iBufLen);
		return iResult;
	}
	/**
	 * out_len is passed as given rather than taken from out.length.
	 */
	public int GetRunStat(byte[] out, int out_len) {
		int iResult = mNativeTradeSpeedService.GetRunStat(out, out_len);
		return iResult;
	}
	
	public int Init() {
		int iResult = mNativeTradeSpeedService.Init();
		return iResult;
	}

	/////////////////////////////////////////////
	// 交易接入服务器优化相关接口

	// 设置当前使用的导航
	public int TSP_SetCurrentNode(String lpConfig, int lNode) {
		// Fixing bAuto to false makes this equal to calling the three-argument overload with
		// false.
		boolean bAuto = false;
		int result = mNativeTradeSpeedService.TSP_SetCurrentNode(lpConfig, lNode, bAuto);
		return result;
	}

	// 设置当前使用的导航,含自动优化服务器选择
	public int TSP_SetCurrentNode(String lpConfig, int lNode, boolean bAuto) {
		int result = mNativeTradeSpeedService.TSP_SetCurrentNode(lpConfig, lNode, bAuto);
		return result;
	}

	// 获取当前使用的导航
	public int TSP_GetCurrentNode(String lpConfig) {
		int result = mNativeTradeSpeedService.TSP_GetCurrentNode(lpConfig);
		return result;
	}

	// 获取默认导航
	public int TSP_GetDefaultNode(String lpConfig) {
		int result = mNativeTradeSpeedService.TSP_GetDefaultNode(lpConfig);
		return result;
	}

	// 设置默认导航
	public int TSP_SetDefaultNode(String lpConfig, int lDefaultNode) {
		int result = mNativeTradeSpeedService.TSP_SetDefaultNode(lpConfig, lDefaultNode);
		return result;
	}

	// 设置最近连接的服务器
	public int TSP_SetConLastServer(String lpConfig, String lpServer) {
		int result = mNativeTradeSpeedService.TSP_SetConLastServer(lpConfig, lpServer);
		return result;
	}

	// 测试速度
	public int TSP_SpeedTest(String lpConfig, int lNode, int lUserparam) {
		int result = mNativeTradeSpeedService.TSP_SpeedTest(lpConfig, lNode, lUserparam);
		return result;
	}

	// 获取优化服务器
	public int TSP_GetServerList(String lpConfig, int lNode, byte[] pszResult) {
		int result = mNativeTradeSpeedService.TSP_GetServerList(lpConfig, lNode, pszResult);
		return result;
	}

	// 获取优化服务器列表，不带请求参数
	public int TSP_GetServerListInNode(String lpConfig, int lNode, int lSubNode, byte[] pszResult) {
		// Passes an empty string as lpRequest, where the five-argument overload takes it from the
		// caller.
		int result = mNativeTradeSpeedService.TSP_GetServerListInNode(lpConfig, lNode, lSubNode, pszResult, "");
		return result;
	}

	// 获取优化服务器列表
	public int TSP_GetServerListInNode(String lpConfig, int lNode, int lSubNode, byte[] pszResult, String lpRequest) {
		int result = mNativeTradeSpeedService.TSP_GetServerListInNode(lpConfig, lNode, lSubNode, pszResult, lpRequest);
		return result;
	}

	// 获取最优服务器串
	public int TSP_GetServerListOrg(String lpConfig, int lSAType, byte[] pszResult) {
		int result = mNativeTradeSpeedService.TSP_GetServerListOrg(lpConfig, lSAType, pszResult);
		return result;
	}

	// 从本地获取最优服务器串
	public int TSP_GetServerFromFile(int lAreaType, byte[] lpServer) {
		// No config string is passed, only the area type and the output array.
		int result = mNativeTradeSpeedService.TSP_GetServerFromFile(lAreaType, lpServer);
		return result;
	}
}
