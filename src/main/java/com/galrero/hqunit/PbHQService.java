/*
 * Java face of the native quote engine, where every operation is a native method. The
 * package-private constructor limits creation to this package.
 */
package com.galrero.hqunit;

/**
 * 行情服务（引擎接口）。
 * 查询类（HQQuery*）返回请求号，应答经模块回调 DataAllReturn 返回，功能号为请求中的功能号；
 * 订阅的合约行情有变化时经 DataPush 推送。
 * 读取类（HQGet*）把 JSON 写入 buf：buf 为 null 时只返回长度；buf 放不下时返回 -1002；否则返回长度。
 */
public class PbHQService {

	PbHQService() {
	}

	public native String GetModulName();

	public native int GetVersion();

	public native int GetRunStatus();

	/**
	 * Getter pattern: call with buf null to learn the length, allocate from it, then call again.
	 * Trim the result at its 0 terminator, as PbH5Utils.getValidStr does.
	 */
	public native int HQGetConnectionInfo(byte[] buf, int bufLen);

	public native int HQConnect(int marketId, String param);

	public native int HQReConnect(int marketId);

	public native int HQDisconnect(int marketId);

	public native int HQCheckActive(int marketId);

	/**
	 * 订阅 {"1":[{"2":市场,"3":代码},...]}，取代该请求方之前的订阅；列表为空即退订
	 */
	public native int HQSubscribe(int owner, int receiver, int reserved, String param);

	/**
	 * owner and receiver name the requesting page and its receiver, matching nOwner and nReceiver
	 * in the module callbacks.
	 */
	public native int HQUnSubscribe(int owner, int receiver, int reserved, String param);

	/**
	 * 基础行情 {"2":[{"3":市场,"4":代码},...]}
	 */
	public native int HQQueryBaseData(int owner, int receiver, int funcNo, String param);

	public native int HQQueryQuotation(int owner, int receiver, String param);

	/**
	 * funcNo is a short for trend, tick and history but an int elsewhere, so callers must narrow
	 * it.
	 */
	public native int HQQueryTrend(int owner, int receiver, short funcNo, String param, String addParam);

	public native int HQQueryTick(int owner, int receiver, short funcNo, String param, String addParam);

	public native int HQQueryHistory(int owner, int receiver, short funcNo, String param, int period, String addParam);

	public native int HQQueryContractRank(int owner, int receiver, int funcNo, int rankType, String param);

	public native int HQQueryConfigFile(int owner, int receiver, String cmd, String param1, String param2);

	/**
	 * 综合排序 {"2":升降序,"3":排序字段,"4":[{"5":市场,"6":代码} 或 {"5":市场,"7":分组},...]}
	 */
	public native int HQQueryGeneralData(int owner, int receiver, int funcNo, String param);

	public native int HQClearQueryQueue(int owner, int receiver);

	/**
	 * marketId is a short in the getters but an int in the connection methods; casting an int
	 * beyond short range keeps only its low 16 bits.
	 */
	public native int HQGetMarketInfo(byte[] buf, int bufLen, short marketId);

	public native int HQGetNameTable(byte[] buf, int bufLen, short marketId);

	public native int HQGetMarketStatus(byte[] buf, int bufLen, short marketId);

	public native int HQGetQuotation(byte[] buf, int bufLen, short marketId, String code, String reserved);

	public native int HQGetBaseData(byte[] buf, int bufLen, short marketId, String code, int arg, String reserved);

	public native int HQGetTrend(byte[] buf, int bufLen, short marketId, String code, String reserved);

	public native int HQGetTick(byte[] buf, int bufLen, short marketId, String code, String reserved);

	public native int HQGetHistory(byte[] buf, int bufLen, short marketId, String code, int period, String reserved);

	public native int HQGetContractRank(byte[] buf, int bufLen, int funcNo, int rankType, String reserved);

	public native int HQGetGeneralData(byte[] buf, int bufLen, int funcNo, String reserved);
}
