/*
 * Builds the multi-column view's data from the self-stock list. Each entry gets its name-table
 * entry and a cached quote, and the result is kept in selfList in the same order as
 * selfStockNametTable. requestTrendLine sends one trend query per stock and stores each request
 * number next to its code. onTrendDataReturn uses those two lists to find the stock, then looks up
 * where that stock now sits in selfList. The HQ service is looked up lazily through the platform
 * controller, and the trend and push methods do nothing until it is available. All public methods
 * are synchronized on this instance.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.BaseActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 多股同列的数据：自选股列表（PbSelfStockManager）配上行情缓存中的行情，
 * 各自选股的分时走势请求与应答，自选股行情的订阅。请求的 Owner/Receiver 为 BaseActivity.PAGE_ID。
 */
public class SelfStockDataManager {
	/** 最近一次取到的自选股 */
	public volatile List<BasicInfoBean> selfList;
	/** 与 selfList 同序的代码表项，详情页以此翻看上一个、下一个 */
	public final ArrayList<PbNameTableItem> selfStockNametTable = new ArrayList<PbNameTableItem>();

	/** 分时请求号与其合约，应答按请求号找回合约在列表中的位置 */
	private final ArrayList<Integer> trendRequestNos = new ArrayList<Integer>();
	/**
	 * Runs parallel to trendRequestNos: index k holds the code that was sent with request number
	 * k.
	 */
	private final ArrayList<PbCodeInfo> trendRequestCodes = new ArrayList<PbCodeInfo>();
	/**
	 * Starts empty and is filled by queryModule the first time hqService is called.
	 */
	private final PbModuleObject hqModule = new PbModuleObject();

	/**
	 * 重取自选股及其行情；代码表中没有的合约也列出，名称为空
	 */
	public synchronized List<BasicInfoBean> getSelfStock() {
		ArrayList<BasicInfoBean> list = new ArrayList<BasicInfoBean>();
		selfStockNametTable.clear();
		// The loop iterates over a copy, so changes to the manager's list during the loop don't
		// affect it.
		for (PbCodeInfo code : new ArrayList<PbCodeInfo>(PbSelfStockManager.getInstance().getSelfStockList())) {
			PbNameTableItem item = new PbNameTableItem();
			PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(code.MarketID);
			// getItemData fills item when the contract is in the table. Otherwise only the ids and
			// the group flag are copied, and the name is left unset.
			if (nameTable == null || !nameTable.getItemData(item, code.MarketID, code.ContractID)) {
				item.MarketID = code.MarketID;
				item.ContractID = code.ContractID;
				item.GroupFlag = code.GroupFlag;
			}
			selfStockNametTable.add(item);

			BasicInfoBean bean = new BasicInfoBean();
			bean.marketId = code.MarketID;
			bean.contractId = code.ContractID;
			bean.GroupFlag = item.GroupFlag;
			bean.contractName = item.ContractName;
			bean.record = new PbStockRecord();
			// The quote is written into the bean's own record. refreshHQ later refills that same
			// object.
			PbHQDataManager.getInstance().getHQData(bean.record, code.MarketID, code.ContractID, false);
			list.add(bean);
		}
		// Published through the volatile field only after the list is complete, so readers never
		// see a half-built list.
		selfList = list;
		return list;
	}

	/**
	 * 当前列表的行情重取一遍
	 */
	public synchronized List<BasicInfoBean> refreshHQ() {
		// The first call, before any list exists, builds the full list instead.
		if (selfList == null) {
			return getSelfStock();
		}
		for (BasicInfoBean bean : selfList) {
			// Records are updated in place, so an adapter that holds these same beans sees the new
			// values once it is notified.
			PbHQDataManager.getInstance().getHQData(bean.record, bean.marketId, bean.contractId, false);
		}
		return selfList;
	}

	private PbHQService hqService() {
		// While the query leaves mModuleObj null, this returns null and the lookup is tried again
		// on the next call.
		if (hqModule.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModule);
		}
		return (PbHQService) hqModule.mModuleObj;
	}

	private static PbJSONObject codeJson(PbCodeInfo code) {
		PbJSONObject json = new PbJSONObject();
		// Each code is sent as key "2" for the market, as a decimal string, and key "3" for the
		// contract code.
		json.put("2", PbSTD.IntToString(code.MarketID), false);
		json.put("3", code.ContractID, false);
		return json;
	}

	/**
	 * 为每个自选股请求分时走势
	 */
	public synchronized void requestTrendLine() {
		PbHQService service = hqService();
		if (service == null) {
			return;
		}
		// Older request numbers are forgotten, so replies to an earlier round no longer match and
		// return null.
		trendRequestNos.clear();
		trendRequestCodes.clear();
		for (PbCodeInfo code : new ArrayList<PbCodeInfo>(PbSelfStockManager.getInstance().getSelfStockList())) {
			// 功能号 11 随应答带回，多股同列页按它认出分时应答
			int requestNo = service.HQQueryTrend(BaseActivity.PAGE_ID, BaseActivity.PAGE_ID, (short) 11, codeJson(code).toJSONString(), null);
			trendRequestNos.add(requestNo);
			trendRequestCodes.add(code);
		}
	}

	/**
	 * 订阅全部自选股的行情推送
	 */
	public synchronized void requestHQPush() {
		PbHQService service = hqService();
		if (service == null) {
			return;
		}
		PbJSONArray codes = new PbJSONArray();
		for (PbCodeInfo code : new ArrayList<PbCodeInfo>(PbSelfStockManager.getInstance().getSelfStockList())) {
			// Each stock is added as the string form of its code object.
			codes.add(codeJson(code).getString());
		}
		PbJSONObject subscribe = new PbJSONObject();
		subscribe.put("1", codes.getString(), true);
		// The whole self-stock list is subscribed in one call, with the page id as both owner and
		// receiver.
		service.HQSubscribe(BaseActivity.PAGE_ID, BaseActivity.PAGE_ID, 0, subscribe.toJSONString());
	}

	/**
	 * 分时应答：不是本类发出的请求、或合约已不在当前列表中时返回 null
	 */
	public synchronized TrendRequestReturn onTrendDataReturn(JSONObject data, int requestNo) {
		// The reply is matched by request number. For example, with numbers [17, 18], reply 18
		// maps to the second stored code.
		int request = trendRequestNos.indexOf(requestNo);
		if (request < 0 || selfList == null) {
			return null;
		}
		PbCodeInfo code = trendRequestCodes.get(request);
		for (int i = 0; i < selfList.size(); i++) {
			BasicInfoBean bean = selfList.get(i);
			// The stock is found again by market and code, because selfList may have been rebuilt
			// or reordered since the request. The index returned is the one in the current list,
			// not the request's position.
			if (bean.marketId == code.MarketID && bean.contractId.equals(code.ContractID)) {
				ArrayList<PbTrendRecord> trend = PbHQDataManager.getInstance().parseHQTrendData(data, bean.record);
				// A failed parse gives an empty list rather than null, so callers always receive a
				// list.
				return new TrendRequestReturn(trend == null ? new ArrayList<PbTrendRecord>() : trend, i);
			}
		}
		return null;
	}
}
