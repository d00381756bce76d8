/*
 * Routes platform module callbacks to pages. Each callback builds one Bundle with makeBundle and
 * lets the trade, self-stock or quote data manager parse the JSON on the calling thread. It then
 * posts the delivery to the main looper, so pages receive messages in arrival order. The receiving
 * listener is chosen on the main thread, from the lazily created listeners and the mTopPageId set
 * by registerTop. Trade replies also reach PbEligibilityManager through the same main handler,
 * queued ahead of the page delivery.
 */
package com.galrero.uimanager.uicontroll;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.HashMap;

/**
 * 界面管理：
 * 1. execUICommand 按页面ID打开对应的界面；
 * 2. 作为平台回调（PbPlatMainController.registerDataCallBack）接收各模块数据，交易应答与推送、自选股应答、行情推送
 * 先交给 PbJYDataManager、PbSelfStockManager、PbHQDataManager 解析，
 * 再以消息发给页面的 PbUIListener：请求应答发给请求方页面（Owner）的监听，该页面未登记 Handler 时发给栈顶页面；
 * 推送和模块状态发给栈顶页面（最后 registerTop 的页面）。
 * 消息 what：1000 全部数据返回，1001 分页数据返回，1002 推送，1003 超时，1004 模块状态；
 * Bundle：moduleId、reservId、requestNO、functionNO、errorCode(long)、isLastPack、size、jData(JSONObject)。
 */
public class PbUIManager implements PbUICallbackInterface {

	private static final String TAG = "PbUIManager";

	/**
	 * These are the what codes of page messages. 1000 is also sent to mMainHandler itself for the
	 * eligibility hook.
	 */
	private static final int MSG_DATA_ALL_RETURN = 1000;
	private static final int MSG_DATA_REP_RETURN = 1001;
	private static final int MSG_DATA_PUSH = 1002;
	private static final int MSG_DATA_TIMEOUT = 1003;
	private static final int MSG_MODULE_STATUS = 1004;

	/** 行情模块ID */
	private static final int MODULE_HQ = 90000;
	/** 交易模块ID */
	private static final int MODULE_TRADE = 90002;
	/** 自选股模块ID */
	private static final int MODULE_SELFSTOCK = 90005;

	/** 页面ID对应的界面类 */
	private static final SparseArray<String> PAGE_CLASSES = new SparseArray<String>();

	static {
		// Pages are stored as class-name strings and resolved only when startActivity runs. A
		// wrong name therefore surfaces when the page is launched, not at build time.
		PAGE_CLASSES.put(801001, "com.galrero.pbmobile.stockdetail.PbMarketDetailActivity");
		PAGE_CLASSES.put(801107, "com.galrero.pbmobile.hq.PbHQPaiXuActivity");
		PAGE_CLASSES.put(801201, "com.galrero.pbmobile.hq.PbHQSaiXuanActivity");
		PAGE_CLASSES.put(801311, "com.galrero.pbmobile.hq.PbQHQQSaiXuanActivity");
		PAGE_CLASSES.put(802002, "com.galrero.pbmobile.trade.quick.PbTradeLoginActivity");
		PAGE_CLASSES.put(802006, "com.galrero.pbmobile.trade.PbTradeSmsVerificationActivity");
		PAGE_CLASSES.put(802208, "com.galrero.pbmobile.trade.PbQqBdsdActivity");
		PAGE_CLASSES.put(802309, "com.galrero.pbmobile.trade.PbTradeJSDWebActivity");
		PAGE_CLASSES.put(805010, "com.galrero.pbmobile.qualerex.PbVideoActivity");
		PAGE_CLASSES.put(808000, "com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity");
		PAGE_CLASSES.put(820000, "com.galrero.pbmobile.trade.personalinfo.PbPersonalInfoActivity");
		PAGE_CLASSES.put(820010, "com.galrero.pbmobile.trade.eligibility.PbMyEligibilityActivity");
		PAGE_CLASSES.put(820020, "com.galrero.pbmobile.trade.eligibility.PbEligibilityNotifyActivity");
		PAGE_CLASSES.put(900005, "com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity");
	}

	private static PbUIManager instance;

	/**
	 * Gains one entry per distinct page ID and is never pruned in this class. Access is guarded by
	 * the synchronized getUIListener.
	 */
	private final HashMap<Integer, PbUIListener> mListeners = new HashMap<Integer, PbUIListener>();

	/**
	 * Written by registerTop and read when each posted delivery runs. A message therefore goes to
	 * whichever page is on top at delivery time, not when it arrived.
	 */
	private volatile int mTopPageId;

	/**
	 * Posted Runnables run directly and skip this callback. Only real Messages, currently the
	 * trade replies, reach PbEligibilityManager.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper(), msg -> {
		PbEligibilityManager.getInstance().processMsg(msg);
		return true;
	});

	private PbUIManager() {
	}

	public static synchronized PbUIManager getInstance() {
		if (instance == null) {
			instance = new PbUIManager();
		}
		return instance;
	}

	/**
	 * 打开命令中页面ID对应的界面，命令的 Intent 原样带给该界面；未知页面ID只记日志
	 */
	public void execUICommand(PbUICommand command) {
		String className = PAGE_CLASSES.get(command.mPageId);
		// A null activity is treated like an unknown page, although the log names only the page
		// ID.
		if (className == null || command.mActivity == null) {
			PbLog.e(TAG, "execUICommand: no page for " + command.mPageId);
			return;
		}
		// setClassName changes the caller's Intent in place, so the extras set on it reach the
		// target page.
		Intent intent = command.mIntent != null ? command.mIntent : new Intent();
		intent.setClassName(command.mActivity, className);
		command.mActivity.startActivity(intent);
		if (command.mFinishCaller) {
			// finish runs after startActivity, so the new page has already been requested when the
			// caller closes.
			command.mActivity.finish();
		}
	}

	/**
	 * 页面显示时登记为栈顶页面
	 */
	public void registerTop(int pageId) {
		mTopPageId = pageId;
	}

	public int getTopPageId() {
		return mTopPageId;
	}

	/**
	 * 页面ID的监听，第一次取时建立
	 */
	public synchronized PbUIListener getUIListener(int pageId) {
		// A listener is created on first use, so any page ID, even one never shown, gets one.
		// Messages sent to it are dropped until a Handler is registered.
		PbUIListener listener = mListeners.get(pageId);
		if (listener == null) {
			listener = new PbUIListener();
			mListeners.put(pageId, listener);
		}
		return listener;
	}

	private static Bundle makeBundle(int moduleId, int reservId, int requestNo, int functionNo,
			long errorCode, int isLastPack, int size, String strData) {
		Bundle data = new Bundle();
		data.putInt("moduleId", moduleId);
		data.putInt("reservId", reservId);
		data.putInt("requestNO", requestNo);
		data.putInt("functionNO", functionNo);
		data.putLong("errorCode", errorCode);
		data.putInt("isLastPack", isLastPack);
		data.putInt("size", size);
		JSONObject jData = parseJson(strData);
		if (jData != null) {
			data.putSerializable("jData", jData);
		}
		return data;
	}

	private static JSONObject parseJson(String strData) {
		if (strData == null || strData.isEmpty()) {
			return null;
		}
		Object obj = JSONValue.parse(strData);
		// Text that is not a JSON object gives null, and makeBundle then leaves the jData key out.
		return obj instanceof JSONObject ? (JSONObject) obj : null;
	}

	/**
	 * 在主线程里再选接收的页面（推送等也经主线程，保持先后）：刚打开、在 onCreate 里就发了请求的页面到那时已登记了处理器
	 */
	private void deliver(int owner, int what, Bundle data) {
		mMainHandler.post(() -> ownerOrTop(owner).sendMessage(what, data));
	}

	/** 请求方页面的监听，其未登记 Handler 时为栈顶页面的监听 */
	private PbUIListener ownerOrTop(int owner) {
		PbUIListener listener = getUIListener(owner);
		// For example, a reply for owner 801001 whose page has unregistered goes to the top page's
		// listener. If the top page has no Handler either, sendMessage drops the reply.
		return listener.hasHandler() ? listener : getUIListener(mTopPageId);
	}

	@Override
	public void DataAllReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, long lErrorCode, int nIsLastPack, int nDataSize, String strData) {
		Bundle data = makeBundle(nModuleID, nReservID, nRequestNo, nFuncNo, lErrorCode, nIsLastPack, nDataSize, strData);
		// This can be null when strData is empty or is not a JSON object. The parsers below then
		// receive that null.
		JSONObject jData = (JSONObject) data.getSerializable("jData");
		if (nModuleID == MODULE_TRADE) {
			// parseJYData runs on the callback's thread before the page delivery is queued.
			PbJYDataManager.getInstance().parseJYData(jData, nFuncNo, nRequestNo, nOwner, nReceiver, nReservID);
			// 登录后的适当性流程进行中时, 交易应答也交给它（不在流程中时它不处理）
			Message msg = mMainHandler.obtainMessage(MSG_DATA_ALL_RETURN);
			msg.setData(data);
			// This message is sent before deliver posts, and both use mMainHandler's queue. The
			// eligibility manager therefore processes this reply before the page does.
			mMainHandler.sendMessage(msg);
		} else if (nModuleID == MODULE_SELFSTOCK) {
			PbSelfStockManager.getInstance().parseSelfStock(jData);
		}
		// Replies from every module reach the page, parsed or not. Only trade replies also take
		// the eligibility path.
		deliver(nOwner, MSG_DATA_ALL_RETURN, data);
	}

	@Override
	public void DataRepReturn(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo, int nPage, int nIsLastPack, int nDataSize, String strData) {
		// nPage is stored under the errorCode key. No data manager parses paged replies.
		Bundle data = makeBundle(nModuleID, nReservID, nRequestNo, nFuncNo, nPage, nIsLastPack, nDataSize, strData);
		deliver(nOwner, MSG_DATA_REP_RETURN, data);
	}

	@Override
	public void DataPush(int nModuleID, int nFuncNo, int nReservID, int nDataSize, String strData) {
		// Pushes carry no request number and no error, and isLastPack is fixed at 1.
		Bundle data = makeBundle(nModuleID, nReservID, 0, nFuncNo, 0, 1, nDataSize, strData);
		JSONObject jData = (JSONObject) data.getSerializable("jData");
		if (nModuleID == MODULE_TRADE) {
			PbJYDataManager.getInstance().parseJYPushData(jData, nFuncNo, 0, nReservID);
		} else if (nModuleID == MODULE_HQ) {
			PbHQDataManager.getInstance().parseHQQuotationData(jData, nFuncNo);
		}
		// Pushes skip the owner lookup and always go to the page that is on top at delivery time.
		mMainHandler.post(() -> getUIListener(mTopPageId).sendMessage(MSG_DATA_PUSH, data));
	}

	@Override
	public void DataTimeOut(int nModuleID, int nReservID, int nOwner, int nReceiver,
			int nRequestNo, int nFuncNo) {
		// A timeout carries no data: size is 0 and there is no jData entry.
		Bundle data = makeBundle(nModuleID, nReservID, nRequestNo, nFuncNo, 0, 1, 0, null);
		deliver(nOwner, MSG_DATA_TIMEOUT, data);
	}

	@Override
	public void ModulCurStatus(int nModuleID, int nReservID, int nFuncNo, int nStatus, String strData) {
		// nStatus is stored under errorCode. size is the character length of strData, or 0 when it
		// is null.
		Bundle data = makeBundle(nModuleID, nReservID, 0, nFuncNo, nStatus, 1, strData == null ? 0 : strData.length(), strData);
		mMainHandler.post(() -> getUIListener(mTopPageId).sendMessage(MSG_MODULE_STATUS, data));
	}
}
