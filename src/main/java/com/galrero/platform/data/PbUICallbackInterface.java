/*
 * Five callbacks through which the platform hands module data to the UI.
 */
package com.galrero.platform.data;

/**
 * 平台回调给界面的数据接口，PbModuleCallbackImpl 把各模块数据原样转发到这里；
 * 参数含义同 com.galrero.commutils.platModule.PbModuleCallbackInterface
 */
public interface PbUICallbackInterface {

	void DataAllReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, long lErrorCode, int nIsLastPack, int nDataSize, String strData);

	/**
	 * Unlike the replies, a push carries no owner, receiver or request number.
	 */
	void DataPush(int nModuleID, int nFuncNo, int nReservID, int nDataSize, String strData);

	/**
	 * Has nPage where DataAllReturn has lErrorCode.
	 */
	void DataRepReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, int nPage, int nIsLastPack, int nDataSize, String strData);

	void DataTimeOut(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo);

	void ModulCurStatus(int nModuleID, int nReservID, int nFuncNo, int nStatus, String strData);
}
