/*
 * Receives data, push, paging, timeout and status callbacks from every module and forwards each
 * one unchanged to the UI callback registered on the main controller. The callback is looked up on
 * every call, so a UI registered after the modules have started still receives later events. While
 * no callback is registered, events are dropped. Every method returns false, whether or not the
 * event was forwarded.
 */
package com.galrero.platform.data;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.platform.PbPlatMainController;

/**
 * 各个子模块数据回调处理类，转发给平台注册的回调
 */
public class PbModuleCallbackImpl implements PbModuleCallbackInterface {
	// 单例模式
	private static PbModuleCallbackImpl instance;

	private PbModuleCallbackImpl() {
	}

	/**
	 * 单例
	 */
	public static synchronized PbModuleCallbackImpl getInstance() {
		if (instance == null) {
			instance = new PbModuleCallbackImpl();
		}
		return instance;
	}

	@Override
	public boolean DataAllReturn(int nModuleID, int nRequestID, int nFuncNo,
			int nSubFuncNo, int nErrorNo, int nErrorNoEx,
			long lRequestNo, int nContinue, int nDataSize, String strData) {
		// Read again for each event instead of being cached, so that registerDataCallBack can
		// replace the receiver at any time.
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController
					.getInstance()
					.getPoboDataCallBack()
					.DataAllReturn(nModuleID, nRequestID, nFuncNo, nSubFuncNo,
							nErrorNo, nErrorNoEx, lRequestNo, nContinue,
							nDataSize, strData);
		}

		// The result of the UI callback is ignored, and false is returned in every case.
		return false;
	}

	@Override
	public boolean DataPush(int nModuleID, int nFuncNo, int nErrorNo,
			int nErrorNoEx, String strData) {
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController
					.getInstance()
					.getPoboDataCallBack()
					.DataPush(nModuleID, nFuncNo, nErrorNo, nErrorNoEx,
							strData);
		}

		// Push messages carry no request id, unlike replies to requests.
		return false;
	}

	@Override
	public boolean DataRepReturn(int nModuleID, int nRequestID, int nFuncNo,
			int nSubFuncNo, int nErrorNo, int nErrorNoEx,
			int nPage, int nContinue, int nDataSize, String strData) {
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController
					.getInstance()
					.getPoboDataCallBack()
					.DataRepReturn(nModuleID, nRequestID, nFuncNo, nSubFuncNo,
							nErrorNo, nErrorNoEx, nPage, nContinue, nDataSize,
							strData);
		}
		// nPage is forwarded as is; paging is interpreted only by the receiver.
		return false;
	}

	@Override
	public boolean DataTimeOut(int nModuleID, int nRequestID, int nFuncNo,
			int nSubFuncNo, int nErrorNo, int nErrorNoEx) {
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController
					.getInstance()
					.getPoboDataCallBack()
					.DataTimeOut(nModuleID, nRequestID, nFuncNo, nSubFuncNo,
							nErrorNo, nErrorNoEx);
		}
		// Timeouts carry no payload, only the ids and error codes.
		return false;
	}

	@Override
	public boolean ModuleCurStatus(int nModuleID, int nFuncNo,
			int nSubFuncNo, int nErrorNo, String strData) {
		// The module-side ModuleCurStatus is forwarded to ModulCurStatus on the UI interface.
		if (PbPlatMainController.getInstance().getPoboDataCallBack() != null) {
			PbPlatMainController
					.getInstance()
					.getPoboDataCallBack()
					.ModulCurStatus(nModuleID, nFuncNo, nSubFuncNo,
							nErrorNo, strData);
		}
		return false;
	}

}
