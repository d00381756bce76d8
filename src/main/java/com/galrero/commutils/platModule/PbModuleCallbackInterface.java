package com.galrero.commutils.platModule;

/**
 * 各子模块的数据回调接口（模块 Init 时传入，模块有数据时调用）
 */
public interface PbModuleCallbackInterface {

	/**
	 * 请求的全部数据返回
	 * @param nModuleID  模块ID
	 * @param nReservID  保留ID（交易为账号连接 cid）
	 * @param nOwner     请求方页面ID
	 * @param nReceiver  接收方（子页面）ID
	 * @param nRequestNo 请求号（请求函数的返回值）
	 * @param nFuncNo    功能号
	 * @param lErrorCode 错误码
	 * @param nIsLastPack 是否最后一包
	 * @param nDataSize  数据长度
	 * @param strData    JSON 数据
	 */
	boolean DataAllReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, long lErrorCode, int nIsLastPack, int nDataSize, String strData);

	/**
	 * 推送数据
	 * @param nModuleID 模块ID
	 * @param nFuncNo   功能号
	 * @param nReservID 保留ID（交易为 cid）
	 * @param nDataSize 数据长度
	 * @param strData   JSON 数据
	 */
	boolean DataPush(int nModuleID, int nFuncNo, int nReservID, int nDataSize, String strData);

	/**
	 * 分页数据返回，参数同 DataAllReturn，nPage 为页号
	 */
	boolean DataRepReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, int nPage, int nIsLastPack, int nDataSize, String strData);

	/**
	 * 请求超时，参数同 DataAllReturn
	 */
	boolean DataTimeOut(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo);

	/**
	 * 模块当前状态
	 * @param nModuleID 模块ID
	 * @param nReservID 保留ID（交易为 cid）
	 * @param nFuncNo   状态类别
	 * @param nStatus   状态值
	 * @param strData   JSON 数据
	 */
	boolean ModuleCurStatus(int nModuleID, int nReservID, int nFuncNo, int nStatus, String strData);
}
