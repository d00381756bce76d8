/*
 * Holds one trading session's account data as json-smart objects and answers the interface's
 * queries about it. Callbacks pass each reply to a Set* method, which stores a copy; entrusts,
 * deals and holdings are sorted first. Most Get* methods return copies of those stores, but
 * several others ask the PbTradeRequestService in the module object for a fresh reply, growing a
 * byte buffer until the reply fits and then parsing it. The frozen-quantity helpers add up
 * unfilled volume from those fresh entrust lists. Static helpers map trade market strings and
 * codes to quote markets through PbGlobalData rules and the quote name tables, and format field
 * values for display.
 */
package com.galrero.uimanager.data;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbTradeData {

	/**
	 * Passed as the first argument of every PbTradeRequestService call in this class, so the
	 * service-backed getters read data for whatever id is stored here.
	 */
	public int cid;

	// 用户数据
	public String zjzh = new String(); // 资金账号
	public String session = new String();
	public String last_trade_date = new String();
	public String trade_date = new String();
	public String mJYGT;
	public String mTradeVersion = "1.0";
	public String mTradeAccount = "";
	public String mTradePassword = "";
	public boolean mTradeLoginFlag = false;
	public boolean mReconnected;
	public int mTradeLockTimeout = 5; // 交易锁锁定时间(单位:分钟)
	public int mHQType = 0; // 0:自家行情，其它证券行情ID

	/**
	 * Filled only through SetGDZH. GetGDZH does not read it but queries the service, so
	 * GetGDZHFromMarket and its siblings see a fresh reply rather than this copy.
	 */
	private JSONObject shareholderAccounts = new JSONObject();// 股东账号
	private JSONObject moneyInfo = new JSONObject(); // 资金
	private JSONObject holdStock = new JSONObject(); // 持股
	/**
	 * Neither clear method touches it, so it survives them both; it changes only through
	 * setHoldStockForDivd, which stores a deepCopy.
	 */
	private JSONObject holdStockForDivd = new JSONObject(); // 持股，供 除权除息 查询使用，不要更新
	private JSONObject todayEntrusts = new JSONObject(); // 当日委托
	private JSONObject entrusts = new JSONObject(); // 委托
	private JSONObject todayDeals = new JSONObject(); // 当日成交
	public JSONObject m_AccountInfo = new JSONObject(); // 账户信息
	/**
	 * Replaced and annotated under the PbTradeData.class lock in SetOptionList.
	 * GetTradeCodeFromHQCode reads it under the same lock and matches against the "1001" entries
	 * that SetOptionList adds to each item.
	 */
	private JSONObject optionDealedList = new JSONObject(); // 期权可交易列表

	/**
	 * Public and replaced on each SetKMSL. GetKMSL does not read it but queries the service
	 * directly.
	 */
	public JSONObject m_stepKMSL = new JSONObject(); // 可买数量
	public JSONObject m_stepYZZZ = new JSONObject(); // 预占资金
	private JSONObject xqEntrusts = new JSONObject();// 新股委托
	private JSONObject availableXqQty = new JSONObject();// 可新股数量
	private JSONObject fjyEntrusts = new JSONObject();// 全部非交易委托
	private JSONObject xqZpRecords = new JSONObject(); // 新股中签记录
	private JSONObject xqHistoryZp = new JSONObject(); // 新股历史中签
	private JSONObject historyEntrusts = new JSONObject(); // 历史委托
	private JSONObject historyDeals = new JSONObject(); // 历史成交
	public JSONObject m_stepCJHB = new JSONObject(); // 成交汇报
	private JSONObject bdPositions = new JSONObject(); // B股持仓
	private JSONObject bdDailyQty = new JSONObject(); // B股可卖数量
	private JSONObject bdCloseQty = new JSONObject(); // B股可买数量
	private JSONObject historyFundFlows = new JSONObject(); // 历史资金流水

	
	public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<PbTradeZJRecord>();

	
	/**
	 * Emptied by clearStepData but not by clearJustStepData. getSearchStockList hands out this
	 * list itself, not a copy.
	 */
	public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<PbStockSearchDataItem>();

	/**
	 * Null until the first SetOptionList call whose object has a "data" array. It is rebuilt under
	 * the class lock, and as a CopyOnWriteArrayList an iteration already running keeps its
	 * snapshot while SetOptionList clears and refills it.
	 */
	public CopyOnWriteArrayList<PbTradeDataItem> m_CanTradeOptionList;
	
	/**
	 * Its mModuleObj is cast to PbTradeRequestService by each method here that queries the trade
	 * service.
	 */
	PbModuleObject moduleObject;
	
	private PbCodeInfo currentOption = null;
	
	public void setCurrentOption(PbCodeInfo info){
		currentOption = info;
	} 
	
	public PbCodeInfo getCurrentOption(){
		return currentOption;
	}

	public int m_wtIntervalTime = 20;

	/**
	 * Keeps the module object that supplies the trade service. All JSON stores start empty and
	 * m_CanTradeOptionList starts null.
	 */
	public PbTradeData(PbModuleObject moduleObject) {
		super();
		this.moduleObject = moduleObject;
	}

	/**
	 * Under the instance lock, resets version, credentials, login flag and lock timeout to their
	 * field defaults, and empties the cached replies and the search list. It leaves cid, session,
	 * the dates, holdStockForDivd, currentOption, ztms, the client name and m_CanTradeOptionList
	 * unchanged.
	 */
	public synchronized void clearStepData() {
		mTradeVersion = "1.0";
		mTradeAccount = "";
		mTradePassword = "";
		mTradeLoginFlag = false;
		mTradeLockTimeout = 5;
		shareholderAccounts.clear();
		moneyInfo.clear();
		holdStock.clear();
		todayEntrusts.clear();
		entrusts.clear();
		todayDeals.clear();
		m_AccountInfo.clear();
		optionDealedList.clear();

		m_stepKMSL.clear();
		m_stepYZZZ.clear();
		xqEntrusts.clear();
		availableXqQty.clear();
		fjyEntrusts.clear();
		xqZpRecords.clear();
		xqHistoryZp.clear();
		historyEntrusts.clear();
		historyDeals.clear();
		m_stepCJHB.clear();
		bdPositions.clear();
		bdDailyQty.clear();
		bdCloseQty.clear();
		historyFundFlows.clear();

		mSearchStockList.clear();
	}

	/**
	 * 清除除了登录中返回的，其它交易返回的数据
	 */
	public synchronized void clearJustStepData() {
		// Empties the same reply stores as clearStepData. Version, credentials, login flag, lock
		// timeout and the search list are left as they are.
		shareholderAccounts.clear();
		moneyInfo.clear();
		holdStock.clear();
		todayEntrusts.clear();
		entrusts.clear();
		todayDeals.clear();
		m_AccountInfo.clear();
		optionDealedList.clear();

		m_stepKMSL.clear();
		m_stepYZZZ.clear();
		xqEntrusts.clear();
		availableXqQty.clear();
		fjyEntrusts.clear();
		xqZpRecords.clear();
		xqHistoryZp.clear();
		historyEntrusts.clear();
		historyDeals.clear();
		m_stepCJHB.clear();
		bdPositions.clear();
		bdDailyQty.clear();
		bdCloseQty.clear();
		historyFundFlows.clear();
	}

	// 获取交易Json数据
	/** 期权可交易合约 */
	public synchronized JSONObject GetStepOptionDealedList() {
		// Returns the stored object itself, not a copy, so changes a caller makes show up in this
		// instance's option list.
		return optionDealedList;
	}

	public synchronized JSONObject GetCJHB() {
		JSONObject step = new JSONObject();
		// clone() on a json-smart JSONObject is the HashMap shallow copy. The top-level map is
		// new, but nested arrays and objects are shared with the stored report; the same holds for
		// every clone-based getter and setter below.
		step = (JSONObject) m_stepCJHB.clone();
		return step;
	}

	/** 预占资金汇报 */
	public synchronized JSONObject GetYZZZ() {
		
		JSONObject step = new JSONObject();
		step = (JSONObject) m_stepYZZZ.clone();
		return step;
	}

	public synchronized JSONObject GetKMSL() {
		
		// Asks the service afresh instead of returning m_stepKMSL. The loop starts with a
		// 500000-byte buffer: a return of 0 ends it, a negative return makes the method return
		// null, and a positive return is treated as the size still needed, so the buffer is
		// reallocated at twice that size and the call retried. For example, a return of 700000
		// gives a 1400000-byte buffer.
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject kmslObj = null;

		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;

		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTQuStockBuyRe(cid, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return kmslObj;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			// If parsing fails, or the top level of the reply is not an object (the cast fails),
			// the exception is caught and printed and null is returned.
			kmslObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kmslObj;

	}

	// 获得股东账号
	public synchronized JSONObject GetGDZH() {
		{
			// Same grow-and-retry query as GetKMSL, using WTQuStockAccRe; it returns null on a
			// negative return or an unparsable reply. GetGDZHFromMarket, GetStockGDZHFromMarket
			// and GetXWHFromMarket all call this, so each of them triggers a new service query.
			PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

			JSONObject accountObj = null;

			int wlen = 500000;
			byte[] wbuf = new byte[wlen];
			int ret = 0;

			do {
				if (wlen == 0) {
					break;
				}

				ret = service.WTQuStockAccRe(cid, wlen, wbuf);

				if (ret == 0) {
					break;
				}

				if (ret < 0) {
					return accountObj;
				}
				// 需要更大的缓存
				wlen = ret * 2;// 长度不够，数据过大
				wbuf = new byte[wlen];
			} while (true);

			try {
				accountObj = (JSONObject) JSONValue.parse(wbuf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return accountObj;
		}
	}

	// 获取资金
	public synchronized JSONObject GetMoney() {
		JSONObject moneyObj = new JSONObject();
		// A shallow clone, whereas the holdings and entrust getters use deepCopy.
		moneyObj = (JSONObject) moneyInfo.clone();
		return moneyObj;
	}
	
	// 获取持股
	public synchronized JSONObject GetHoldStock() {
		// deepCopy keeps only the "data" array and copies each item's entries into a new object,
		// so a caller may add or remove keys in the items without affecting holdStock.
		JSONObject stockObj = deepCopy(holdStock);
		return stockObj;
	}

	public synchronized JSONObject GetHoldStockForDivd() {
		JSONObject stockObj = deepCopy(holdStockForDivd);
		return stockObj;
	}

	/**
	 * src must be non-null, because deepCopy reads src.get("data") directly; keys other than
	 * "data" are dropped.
	 */
	public synchronized void setHoldStockForDivd(JSONObject src) {
		holdStockForDivd = deepCopy(src);
	}

	public synchronized JSONObject GetLSWT() {
		JSONObject historyEntrustObj = deepCopy(historyEntrusts);
		return historyEntrustObj;
	}

	public synchronized JSONObject GetLSCJ() {
		JSONObject historyDealObj = deepCopy(historyDeals);
		return historyDealObj;
	}

	/**
	 * 获取当日委托(底层刷新)
	 */
	public synchronized JSONObject GetDRWT() {
		JSONObject entrustObj = deepCopy(todayEntrusts);
		return entrustObj;
	}

	public synchronized JSONObject GetWT() {
		JSONObject entrustObj = deepCopy(entrusts);
		return entrustObj;
	}

	public synchronized JSONArray GetDRWT_CD() {
		// GetDRWT never returns null, since deepCopy always builds an object, so this returns an
		// empty array rather than null when no entrusts are stored. Items whose "156" value passes
		// PbDataTools.isCDStatusEnabled are kept in their stored order.
		JSONObject entrustsObj = this.GetDRWT();
		JSONArray cdEntrustsList = null;
		if (entrustsObj != null) {
			JSONArray data = (JSONArray) (entrustsObj.get("data"));
			cdEntrustsList = new JSONArray();
			if (data != null) {
				JSONObject item = null;
				int len = data.size();
				for (int i = 0; i < len; i++) {
					item = (JSONObject) data.get(i);
					String status = item.getAsString("156");
					if (PbDataTools.isCDStatusEnabled(status)) {
						cdEntrustsList.add(item);
					}
				}
			}
		}
		return cdEntrustsList;
	}

	/**
	 * 获取当日委托(模块刷新)
	 */
	public synchronized JSONArray GetDRWT_CJ() {
		// Queries the service with the same grow-and-retry loop rather than reading todayEntrusts.
		// It returns null on a negative return, an unparsable reply or a reply without "data".
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject entrustObj = null;
		JSONArray entrustList = null;

		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;
		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTQuEntrustRe(cid, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return entrustList;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			entrustObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (entrustObj != null) {
			entrustList = (JSONArray) (entrustObj.get("data"));
			// 仅仅获取成交委托
			if (entrustList != null) {
				// Removing through the iterator lets the list shrink during the walk; only items
				// whose "156" value passes PbDataTools.isTradeSucceed remain.
				Iterator<Object> item = entrustList.listIterator();
				while (item.hasNext()) {
					JSONObject jsonItem = (JSONObject) item.next();
					String status = jsonItem.getAsString("156");
					if (PbDataTools.isTradeSucceed(status) == false) {
						item.remove();
					}
				}
			}
		}
		return entrustList;

	}

	public synchronized JSONObject GetDRCJ() {
		JSONObject dealObj = deepCopy(todayDeals);

		return dealObj;
	}

	// 新股委托
	public synchronized JSONObject GetXQWT() {
		JSONObject xqObj = null;
		xqObj = deepCopy(xqEntrusts);
		return xqObj;
	}

	public synchronized JSONObject GetKXQSL() {

		JSONObject xqObj = null;
		xqObj = deepCopy(availableXqQty);
		return xqObj;
	}

	// 非交易委托
	public synchronized JSONArray GetFJYWT(boolean showPDJS) {
		JSONObject fjyObj = null;
		JSONArray fjyEntrustsList = null;

		// Works on a deepCopy so the filtering below does not shrink fjyEntrusts. With no stored
		// "data" the copy is empty and the method returns null; an empty list is returned
		// unchanged.
		fjyObj = deepCopy(fjyEntrusts);

		fjyEntrustsList = (JSONArray) fjyObj.get("data");

		if (fjyEntrustsList == null || fjyEntrustsList.isEmpty()) {
			return fjyEntrustsList;
		}

		JSONObject item = null;
		String codeStr = "";
		// Walks from the end so that removing index i does not shift items still to be visited.
		// With showPDJS set, it keeps only "261" codes accepted by PbDataTools.isFJYWTSDJS;
		// otherwise it keeps those accepted by isFJYWTEnabled.
		for (int i = fjyEntrustsList.size() - 1; i >= 0; i--) {
			item = (JSONObject) fjyEntrustsList.get(i);
			codeStr = item.getAsString("261");

			if (showPDJS) {
				if (!PbDataTools.isFJYWTSDJS(codeStr)) {
					fjyEntrustsList.remove(i);
				}
			} else {
				if (!PbDataTools.isFJYWTEnabled(codeStr)) {
					fjyEntrustsList.remove(i);
				}
			}
		}

		sortEntrustsByTime(fjyEntrustsList);

		return fjyEntrustsList;
	}

	// 比较非交易委托时间
	private void sortEntrustsByTime(JSONArray entrustLsit) {
		// Splits the "159" strings on ':' and compares the parts as strings, rhs before lhs, so
		// later times sort first. For example, lhs "14:05:00" against rhs "09:30:00" gives
		// "09".compareTo("14") < 0, putting the 14:05 item ahead. A missing time on either side,
		// or a value without exactly three parts, yields 0; Collections.sort is stable, so such
		// pairs keep their order.
		Collections.sort(entrustLsit, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				JSONObject lhsObj = (JSONObject) lhs;
				JSONObject rhsObj = (JSONObject) rhs;
				String lhsTime = lhsObj.getAsString("159");
				String rhsTime = rhsObj.getAsString("159");
				int result = 0;

				if (lhsTime != null) {
					if (rhsTime == null) {
						return 0;
					}

					String[] timeList1 = lhsTime.split(":");
					String[] timeList2 = rhsTime.split(":");

					if (timeList1 == null || timeList1.length != 3) {
						return result;
					}
					if (timeList2 == null || timeList2.length != 3) {
						return 0;
					}

					result = timeList2[0].compareTo(timeList1[0]);
					if (result == 0) {
						result = timeList2[1].compareTo(timeList1[1]);
					}

					if (result == 0) {
						result = timeList2[2].compareTo(timeList1[2]);
					}
				}
				return result;
			}
		});
	}

	// 全部非交易委托(模块刷新)
	public synchronized JSONArray GetFJYWT_XQWT() {
		// Sends request 6103 through WTRequestRe with the same grow-and-retry loop. It then
		// filters and sorts the way GetFJYWT(false) does, but on the fresh reply instead of
		// fjyEntrusts. It returns null on a negative return, a failed parse or a reply without
		// "data".
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject fjyObj = null;
		JSONArray fjyEntrustsList = null;

		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;

		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTRequestRe(cid, 6103, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return fjyEntrustsList;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			fjyObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fjyObj != null) {
			fjyEntrustsList = (JSONArray) fjyObj.get("data");
			if (fjyEntrustsList != null) {
				JSONObject item = null;
				for (int i = fjyEntrustsList.size() - 1; i >= 0; i--) {
					item = (JSONObject) fjyEntrustsList.get(i);
					if (!PbDataTools.isFJYWTEnabled(item.getAsString("261"))) {
						fjyEntrustsList.remove(i);
					}
				}
				sortEntrustsByTime(fjyEntrustsList);
			}
		}

		return fjyEntrustsList;

	}

	// 获取新股中签
	public synchronized JSONObject GetXQZP() {
		// 获取新股中签记录
		JSONObject xqZpObj = new JSONObject();
		xqZpObj = (JSONObject) xqZpRecords.clone();
		return xqZpObj;
	}

	// 获取新股历史中签
	public synchronized JSONObject GetXQLSZP() {
		// 获取新股历史中签记录
		JSONObject xqZpHsObj = new JSONObject();
		xqZpHsObj = (JSONObject) xqHistoryZp.clone();
		return xqZpHsObj;
	}

	/**
	 * 获取B股持仓
	 */
	public synchronized JSONObject GetBDCC() {
		JSONObject BDCCObj = new JSONObject();
		BDCCObj = (JSONObject) bdPositions.clone();
		return BDCCObj;
	}

	/**
	 * 获取B股可卖数量
	 */
	public synchronized JSONObject GetBDKDJSL() {
		JSONObject BDKDJSLObj = new JSONObject();
		BDKDJSLObj = (JSONObject) bdDailyQty.clone();
		return BDKDJSLObj;
	}

	/**
	 * 获取B股可买数量
	 */
	public synchronized JSONObject GetBDKJDSL() {
		JSONObject BDKJDSLObj = new JSONObject();
		BDKJDSLObj = (JSONObject) bdCloseQty.clone();
		return BDKJDSLObj;
	}

	/**
	 * 获取资金历史流水
	 */
	public synchronized JSONObject GetLSZJLS() {
		JSONObject LSZJLSObj = new JSONObject();
		LSZJLSObj = (JSONObject) historyFundFlows.clone();
		return LSZJLSObj;
	}

	/**
	 * Read only by GetZTMS and written only by setZTMS; neither clear method resets it.
	 */
	private int ztms;

	public synchronized int GetZTMS() {
		return ztms;
	}

	/** 拷贝成交汇报 */
	public synchronized void SetCJHB(JSONObject cjhb) {
		// Replaces the public field with a new shallow clone, so a reader still holding the old
		// m_stepCJHB reference keeps the old report. cjhb must be non-null.
		this.m_stepCJHB = (JSONObject) cjhb.clone();
	}

	/** 拷贝预占资金汇报 */
	public synchronized void SetYZZZ(JSONObject yzzz) {
		this.m_stepYZZZ = (JSONObject) yzzz.clone();
	}

	/** 拷贝可买数量汇报 */
	public synchronized void SetKMSL(JSONObject kmsl) {
		this.m_stepKMSL = (JSONObject) kmsl.clone();
	}

	// 保存当日委托回调
	public synchronized void SetDRWT(JSONObject entrusts) {
		// Mode 0 makes sortDataByMode order by "159" and then "65". entrusts must be non-null for
		// deepCopy, and only the "data" array survives the copy and the sort.
		int mode = 0;

		todayEntrusts = deepCopy(entrusts);
		todayEntrusts = sortDataByMode(todayEntrusts, mode);
	}

	/**
	 * 当日委托 内置包
	 */
	public synchronized void SetDRWTWithModuleRe() {
		// Makes a first call with length 0 and treats a positive result as the needed size, then
		// allocates one byte more and asks again. A negative result leaves todayEntrusts
		// untouched. Otherwise the text is parsed and sorted; a failed parse still replaces
		// todayEntrusts with an empty object, because sortDataByMode turns null into an empty
		// result.
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject entrustObj = null;

		byte[] OutBuffer = new byte[10];
		int nRetCode = service.WTQuEntrustRe(cid, 0, OutBuffer);
		if (nRetCode > 0) {
			OutBuffer = new byte[nRetCode + 1];
			nRetCode = service.WTQuEntrustRe(cid, nRetCode + 1, OutBuffer);
		}

		if (nRetCode >= 0) {
			String strPacket = new String(OutBuffer);
			try {
				entrustObj = (JSONObject) JSONValue.parse(strPacket);
			} catch (Exception e) {
				e.printStackTrace();
			}
			todayEntrusts = null;
			todayEntrusts = sortDataByMode(entrustObj, 0);
		}

		return;
	}

	/**
	 * 排序
	 * 
	 * @param srcData
	 * @param mode
	 *            排序规则 (0:委托 1:成交)
	 */
	private JSONObject sortDataByMode(JSONObject srcData, int mode) {
		// Builds a new object that holds only the "data" array; it is the same array instance,
		// sorted in place. Null input or a missing array gives an empty object. Lists of 0 or 1
		// item are not sorted, and neither are mode values other than 0 and 1. Any exception from
		// PbDataTools.sortListByKey is swallowed, and the array is kept in whatever order it then
		// has.
		JSONObject dstData = new JSONObject();
		if (srcData != null) {
			JSONArray resultList = (JSONArray) srcData.get("data");
			if (resultList != null) {
				String time = null;
				String subTime = null;
				try {
					if (resultList.size() > 1) {
						if (0 == mode) {
							// 委托
							time = "159";
							subTime = "65";
							PbDataTools.sortListByKey(resultList, time, subTime);
						} else if (1 == mode) {
							// 成交
							time = "116";
							subTime = "66";
							PbDataTools.sortListByKey(resultList, time, subTime);
						}
					}
				} catch (Exception e) {
				}

				dstData.put("data", resultList);
			}
		}

		return dstData;
	}

	// 保存当日成交回调
	public synchronized void SetDRCJ(JSONObject dealsObj) {
		// Mode 1 makes sortDataByMode order by "116" and then "66".
		int mode = 1;

		todayDeals = deepCopy(dealsObj);
		todayDeals = sortDataByMode(todayDeals, mode);
	}

	/**
	 * 当日成交 内置包
	 */
	public synchronized void SetDRCJWithModuleRe() {
		// Fetches today's deals with the grow-and-retry loop through WTQuBargainRe. A negative
		// return leaves todayDeals unchanged. A failed parse leaves it empty, since sortDataByMode
		// turns null into an empty object and deepCopy of that is empty too.
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject dealObj = null;

		int ret = 0;
		int len = 500000;
		byte[] buf = new byte[len];
		do {
			if (len == 0) {
				break;
			}
			ret = service.WTQuBargainRe(cid, len, buf);
			if (ret == 0) {
				break;
			}
			if (ret < 0) {
				return;
			}
			len = ret * 2;
			buf = new byte[len];
		} while (true);

		try {
			dealObj = (JSONObject) JSONValue.parse(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}

		todayDeals = deepCopy(sortDataByMode(dealObj, 1));
		return;
	}

	public synchronized void SetDRCJWithPackage(char[] buf, int len) {
		return;
	}

	// 保存历史委托回调
	public synchronized void SetLSWT(JSONObject entrustObj) {
		// A shallow clone with no sorting, unlike the lists for today. GetLSWT later applies
		// deepCopy, so only the "data" array reaches callers.
		historyEntrusts = (JSONObject) (entrustObj.clone());
	}

	public synchronized void SetLSWTWithPackage(char[] buf, int len) {
		return;
	}

	// 保存历史成交回调
	public synchronized void SetLSCJ(JSONObject dealsObj) {
		historyDeals = (JSONObject) (dealsObj.clone());
	}

	public synchronized void SetLSCJWithPackage(char[] buf, int len) {
		return;
	}

	// 资金回调数据
	public synchronized void SetMoney(JSONObject moneyObj) {

		moneyInfo = (JSONObject) moneyObj.clone();

	}

	// 资金内置包
	public synchronized void SetMoneyWithPackage(char[] buf, int len) {
		return;
	}

	// 保存持股回调
	public synchronized void SetHoldStock(JSONObject holdStockObj) {
		// Copies the object, then orders its items with sortHoldStockList; holdStockObj must be
		// non-null.
		holdStock = deepCopy(holdStockObj);
		holdStock = sortHoldStockList(holdStock);
	}

	/**
	 * 股票持仓 内置包
	 */
	public synchronized void SetHoldStockWithModuleRe() {
		// Same grow-and-retry fetch through WTQuStockRe, but it tests for a negative return before
		// zero. A negative return keeps holdStock as it is; a failed parse leaves it empty.
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject stockObj = null;

		int ret = 0;
		int len = 500000;
		byte[] buf = new byte[len];
		do {
			if (len == 0) {
				break;
			}
			ret = service.WTQuStockRe(cid, len, buf);
			if (ret < 0) {
				return;
			}
			if (ret == 0) {
				break;
			}
			len = ret * 2;
			buf = new byte[len];
		} while (true);

		try {
			stockObj = (JSONObject) JSONValue.parse(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holdStock = deepCopy(sortHoldStockList(stockObj));
		return;
	}

	private void sortHoldStocks(JSONArray stockList) {
		// Orders items by "63" ignoring case, then by "112", then by "503" descending, with a
		// missing or empty "503" counted as "2". Example: for two items with equal "63" and "112",
		// where lhs has "503" = "1" and rhs has none, "2".compareTo("1") > 0 puts rhs first. A
		// null "63" or "112" on either side counts as equal at that level.
		Collections.sort(stockList, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				JSONObject lhsObj = (JSONObject) lhs;
				JSONObject rhsObj = (JSONObject) rhs;
				String lhsgdzh = lhsObj.getAsString("63");
				String rhsgdzh = rhsObj.getAsString("63");

				int result = 0;
				if ((lhsgdzh != null) && (rhsgdzh != null)) {
					result = lhsgdzh.compareToIgnoreCase(rhsgdzh);
				}

				if (result == 0) {
					String lhsDM = lhsObj.getAsString("112");
					String rhsDM = rhsObj.getAsString("112");

					if ((lhsDM != null) && (rhsDM != null)) {
						result = lhsDM.compareTo(rhsDM);
					}

					if (result == 0) {
						String lhsBZ = lhsObj.getAsString("503");
						String rhsBZ = rhsObj.getAsString("503");

						if ((lhsBZ == null) || lhsBZ.isEmpty()) {
							lhsBZ = "2";
						}
						if ((rhsBZ == null) || rhsBZ.isEmpty()) {
							rhsBZ = "2";
						}

						result = rhsBZ.compareTo(lhsBZ);
					}

				}

				return result;
			}

		});
	}

	/**
	 * Returns a new object holding only the original "data" array, sorted in place by
	 * sortHoldStocks when it has more than one item. Null input or a missing array gives an empty
	 * object.
	 */
	private JSONObject sortHoldStockList(JSONObject srcData) {
		JSONObject dstData = new JSONObject();

		if (srcData != null) {
			JSONArray resultList = (JSONArray) srcData.get("data");
			if (resultList != null) {
				String gdzh = null;
				String subGdzh = null;
				try {
					// resultList是array形式
					if (resultList.size() > 1) {
						sortHoldStocks(resultList);
					}
				} catch (Exception e) {
					JSONArray resultList2 = new JSONArray();
					for (int i = 0; i < resultList.size(); i++) {
						JSONObject tempObject = (JSONObject) resultList.get(i);
						gdzh = tempObject.getAsString("63");
						subGdzh = tempObject.getAsString("503");

						int sortValue = 2;
						if (subGdzh != null) {
							sortValue = PbSTD.StringToInt(subGdzh);
						}

						boolean isSorted = false;
						for (int j = 0; j < resultList2.size(); j++) {
							JSONObject tempObject2 = (JSONObject) resultList2.get(j);

							int result = gdzh.compareToIgnoreCase(tempObject2.getAsString("63"));
							if (result == 0) {
								int sortObjValue = 2;
								String sortObj = tempObject2.getAsString("503");
								if (sortObj != null) {
									sortObjValue = PbSTD.StringToInt(sortObj);
								}
								// 排序值小的排在前面
								if (sortValue < sortObjValue) {
									resultList2.add(j, tempObject);
								} else {
									resultList2.add(j + 1, tempObject);
								}
								isSorted = true;
								break;
							}
						}

						if (!isSorted) {
							resultList2.add(tempObject);
						}
					}
				}

				dstData.put("data", resultList);
			}
		}

		return dstData;
	}

	public synchronized void SetHoldStockWithPackage(char[] buf, int len) {
		return;
	}

	// 保存委托回调
	public synchronized void SetWT(JSONObject entrustsObj) {
		entrusts = (JSONObject) (entrustsObj.clone());
	}

	public synchronized void SetWTWithPackage(char[] buf, int len) {
		return;
	}

	// 保存股东账号回调
	public synchronized void SetGDZH(JSONObject shareholderObj) {
		shareholderAccounts = (JSONObject) (shareholderObj.clone());
	}

	public synchronized void SetGDZHWithPackage(char[] buf, int len) {
		return;
	}

	// 保存账户回调
	public synchronized void SetAccountInfo(JSONObject accObj) {

		m_AccountInfo = (JSONObject) accObj.clone();

	}

	public synchronized void SetAccountInfoWithPackage(char[] buf, int len) {
		return;
	}

	/** 获取交易期权列表 **/
	public CopyOnWriteArrayList<PbTradeDataItem> getCanTradeOptionList() {
		// Locks the class rather than the instance, matching SetOptionList. The returned list is
		// the live one, and it is null until an option list with "data" has been stored.
		synchronized (PbTradeData.class) {
			return m_CanTradeOptionList;
		}
		
		
	}
	
	/** 保存期权可交易列表 */
	public void SetOptionList(JSONObject optionObj) {
		// Runs under the class lock, so it excludes GetTradeCodeFromHQCode on every PbTradeData
		// instance. Because the clone is shallow, the "1001" values written below also land in the
		// item objects the caller passed in. m_CanTradeOptionList is created or cleared only when
		// "data" exists; without it, the old items stay.
		synchronized (PbTradeData.class) {
			optionDealedList = (JSONObject) optionObj.clone();
			JSONArray array = (JSONArray) optionDealedList.get("data");
			if (array != null) {
				int count = array.size();
				JSONObject obj = null;
				if (m_CanTradeOptionList == null) {
					m_CanTradeOptionList = new CopyOnWriteArrayList<PbTradeDataItem>();
				} else {
					m_CanTradeOptionList.clear();
				}
				for (int i = 0; i < count; i++) {
					obj = (JSONObject) array.get(i);
					/** 期权代码 */
					String strcode = obj.getAsString("63");
					/** 期权市场 */
					String strMarket = obj.getAsString("54");
					// Each item needs a "63" value; parentheses are removed from it before it is
					// resolved against the quote name tables for the item's "54" market.
					strcode = strcode.replace("(", "");
					strcode = strcode.replace(")", "");
					StringBuffer codeBuffer = new StringBuffer();
					// Passing null for the name buffer is allowed, because the helper appends only
					// to non-null buffers.
					int hqMarket = GetHQMarketAndCodeFromTradeMarketAndCode(strMarket, strcode, codeBuffer, null);
					String contractId = codeBuffer.toString();
					// On a match (a nonzero market and a non-empty id), the quote contract id goes
					// into "1001" and a PbTradeDataItem is added with the "280" and "245" strings.
					// Otherwise "1001" gets the stripped trade code, so GetTradeCodeFromHQCode can
					// still match the item by that code.
					if (hqMarket != 0 && !contractId.isEmpty()) {
						obj.put("1001", contractId);
						/** 单位保证金 */
						String strDWBZJ = obj.getAsString("280");
						/** 最小单位 */
						String strMinPrice = obj.getAsString("245");

						PbTradeDataItem item = new PbTradeDataItem();
						item.tradeMarket = strMarket;
						item.hqCode = contractId;
						item.strDWBZJ = strDWBZJ;
						item.strMinPrice = strMinPrice;
						m_CanTradeOptionList.add(item);
					} else {
						obj.put("1001", strcode);
					}
				}
			}

		}
	}

	public synchronized void SetOptionListWithPackage(char[] buf, int len) {
		return;
	}

	// 保存新股委托回调
	public synchronized void SetXQWT(JSONObject xqEntrustsList) {
		xqEntrusts = (JSONObject) (xqEntrustsList.clone());
	}

	public synchronized void SetXQWTWithPackage(char[] buf, int len) {
		return;
	}

	// 保存可新股数量回调
	public synchronized void SetKXQSL(JSONObject availableXqObj) {
		availableXqQty = (JSONObject) (availableXqObj.clone());
	}

	public synchronized void SetKXQSLWithPackage(char[] buf, int len) {
		return;
	}

	// 保存非交易委托回调
	public synchronized void SetFJYWT(JSONObject fjyObj) {
		fjyEntrusts = (JSONObject) (fjyObj.clone());
	}

	public synchronized void SetFJYWTWithPackage(char[] buf, int len) {
		return;
	}

	// 保存新股中签回调
	public synchronized void SetXQZP(JSONObject xqZpObj) {
		xqZpRecords = (JSONObject) (xqZpObj.clone());
	}

	public synchronized void SetXQZPWithPackage(char[] buf, int len) {
		return;
	}

	// 保存新股历史中签回调
	public synchronized void SetXQLSZP(JSONObject xqHistoryZpObj) {
		xqHistoryZp = (JSONObject) (xqHistoryZpObj.clone());
	}

	public synchronized void SetXQLSZPWithPackage(char[] buf, int len) {
		return;
	}

	// 保存B股持仓回调
	public synchronized void SetBDCC(JSONObject bdPositionsObj) {
		bdPositions = (JSONObject) (bdPositionsObj.clone());
	}

	public synchronized void SetBDCCWithPackage(char[] buf, int len) {
		return;
	}

	// 保存B股可卖数量回调
	public synchronized void SetBDKDJSL(JSONObject bdDailyQtyObj) {
		bdDailyQty = (JSONObject) (bdDailyQtyObj.clone());
	}

	public synchronized void SetBDKDJSLWithPackage(char[] buf, int len) {
		return;
	}

	// 保存B股可买数量回调
	public synchronized void SetBDKJDSL(JSONObject bdCloseQtyObj) {
		bdCloseQty = (JSONObject) (bdCloseQtyObj.clone());
	}

	public synchronized void SetBDKJDSLWithPackage(char[] buf, int len) {
		return;
	}

	// 保存资金历史流水回调
	public synchronized void SetLSZJLS(JSONObject historyFundFlowsObj) {
		historyFundFlows = (JSONObject) (historyFundFlowsObj.clone());
	}

	public synchronized void SetLSZJLSWithPackage(char[] buf, int len) {
		return;
	}

	public synchronized void setZTMS(int v) {
		ztms = v;
	}

	/**
	 * Fetches entrusts fresh from the service. It sums unfilled volume ("130" minus "113") over
	 * items whose "117" is "1", whose "156" passes isCDStatusEnabled, whose "63" and "54" equal
	 * zqdm and zqsc ignoring case, and whose side differs from isBuy. An item counts as a buy when
	 * "112" parses to 0. Example: two matching items with 10/3 and 5/5 give 7 + 0 = 7. Returns 0
	 * when the query fails.
	 */
	public synchronized int GetPingDJSL(String zqdm, String zqsc, boolean isBuy) {

		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject entrustObj = null;
		JSONArray entrustList = null;

		int djsl = 0;
		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;
		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTQuEntrustRe(cid, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return djsl;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			entrustObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (entrustObj != null) {
			entrustList = (JSONArray) (entrustObj.get("data"));
			if (entrustList != null) {
				int len = entrustList.size();
				JSONObject item = null;
				String status = "";
				String buysell = "";
				String ssgdzh = "";
				String sc = "";
				String wtsl = "";
				String cjsl = "";
				for (int i = 0; i < len; i++) {
					item = (JSONObject) entrustList.get(i);
					status = item.getAsString("156");
					buysell = item.getAsString("117");

					if (String.valueOf('1').equalsIgnoreCase(buysell) && PbDataTools.isCDStatusEnabled(status)) {
						ssgdzh = item.getAsString("63");
						sc = item.getAsString("54");

						int cjjgf = (int) PbSTD.StringToValue(item.getAsString("112"));
						boolean _isBuy = false;
						if (cjjgf == 0) {
							_isBuy = true;
						}

						// zqdm and zqsc must be non-null, since equalsIgnoreCase is called on
						// them; a null item field simply fails the match.
						if (zqdm.equalsIgnoreCase(ssgdzh) && zqsc.equalsIgnoreCase(sc) && (_isBuy != isBuy)) {
							wtsl = item.getAsString("130");
							cjsl = item.getAsString("113");
							int wtslInt = (int) PbSTD.StringToValue(wtsl);
							int cjslInt = (int) PbSTD.StringToValue(cjsl);
							djsl += wtslInt - cjslInt;
						}
					}
				}
			}
		}

		return djsl;

	}

	// 新股代冻结数量
	public synchronized int GetXQ_DJSL(String zqdm, String zqsc) {
		// 委托数 - 成交数
		int djsl = 0;
		// Sums "130" minus "113" over the non-trade entrusts that GetFJYWT(false) keeps from the
		// stored fjyEntrusts, counting items whose status passes isCDStatusEnabled and whose "63"
		// and "54" match. Unlike GetPingDJSL it tests neither "117" nor side and makes no service
		// query. The nested call is allowed because Java monitors are reentrant; the result is 0
		// when nothing is stored.
		JSONArray entrustList = null;
		entrustList = GetFJYWT(false);

		if (entrustList != null) {
			int len = entrustList.size();
			JSONObject item = null;
			String status = "";
			String buysell = "";
			String ssgdzh = "";
			String sc = "";
			String wtsl = "";
			String cjsl = "";
			for (int i = 0; i < len; i++) {
				item = (JSONObject) entrustList.get(i);
				status = item.getAsString("156");
				buysell = item.getAsString("117");

				if (PbDataTools.isCDStatusEnabled(status)) {
					ssgdzh = item.getAsString("63");
					sc = item.getAsString("54");

					if (zqdm.equalsIgnoreCase(ssgdzh) && zqsc.equalsIgnoreCase(sc)) {
						wtsl = item.getAsString("130");
						cjsl = item.getAsString("113");
						int wtslInt = (int) PbSTD.StringToValue(wtsl);
						int cjslInt = (int) PbSTD.StringToValue(cjsl);
						djsl += wtslInt - cjslInt;
					}
				}
			}
		}

		return djsl;

	}

	/**
	 * @param zqdm
	 * @param zqsc
	 * @param isBuy
	 * @param openClose
	 *            0 开仓 1：平仓 2：平今
	 * @return 冻结数量
	 */
	public synchronized int GetDJSL(String zqdm, String zqsc, boolean isBuy, int openClose) {
		// 委托数 - 成交数
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		// Same fresh query and filters as GetPingDJSL, with one more: the "125" value, parsed as
		// an int, must equal openClose. A missing "125" counts as 0, and an unparsable one falls
		// back to 0 after the error is printed. So an openClose of 1 skips every item without
		// "125".
		JSONObject entrustObj = null;
		JSONArray entrustList = null;

		int djsl = 0;
		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;
		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTQuEntrustRe(cid, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return djsl;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			entrustObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (entrustObj != null) {
			entrustList = (JSONArray) (entrustObj.get("data"));
			if (entrustList != null) {
				int len = entrustList.size();
				JSONObject item = null;
				String status = "";
				String buysell = "";
				String ssgdzh = "";
				String sc = "";
				String wtsl = "";
				String cjsl = "";
				for (int i = 0; i < len; i++) {
					item = (JSONObject) entrustList.get(i);
					status = item.getAsString("156");
					buysell = item.getAsString("117");

					if (String.valueOf('1').equalsIgnoreCase(buysell) && PbDataTools.isCDStatusEnabled(status)) {
						ssgdzh = item.getAsString("63");
						sc = item.getAsString("54");

						String sOpenClose = item.getAsString("125");
						int opcl = 0;
						if (null != sOpenClose) {
							try {
								opcl = Integer.valueOf(sOpenClose);
							} catch (NumberFormatException e) {
								opcl = 0;
								e.printStackTrace();
							}
						}

						int cjjgf = (int) PbSTD.StringToValue(item.getAsString("112"));

						boolean _isBuy = false;
						if (cjjgf == 0) {
							_isBuy = true;
						}

						if (zqdm.equalsIgnoreCase(ssgdzh) && zqsc.equalsIgnoreCase(sc) && (_isBuy != isBuy) && opcl == openClose) {
							wtsl = item.getAsString("130");
							cjsl = item.getAsString("113");
							int wtslInt = (int) PbSTD.StringToValue(wtsl);
							int cjslInt = (int) PbSTD.StringToValue(cjsl);
							djsl += wtslInt - cjslInt;

						}
					}
				}
			}
		}

		return djsl;
	}

	/**
	 * Identical to GetDJSL, except that only items whose "117" is "2" are counted.
	 */
	public synchronized int GetJCDJSL(String zqdm, String zqsc, boolean isBuy, int openClose) {
		// 委托数 - 成交数
		PbTradeRequestService service = (PbTradeRequestService) moduleObject.mModuleObj;

		JSONObject entrustObj = null;
		JSONArray entrustList = null;

		int djsl = 0;
		int wlen = 500000;
		byte[] wbuf = new byte[wlen];
		int ret = 0;
		do {
			if (wlen == 0) {
				break;
			}

			ret = service.WTQuEntrustRe(cid, wlen, wbuf);

			if (ret == 0) {
				break;
			}

			if (ret < 0) {
				return djsl;
			}
			// 需要更大的缓存
			wlen = ret * 2;// 长度不够，数据过大
			wbuf = new byte[wlen];
		} while (true);

		try {
			entrustObj = (JSONObject) JSONValue.parse(wbuf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (entrustObj != null) {
			entrustList = (JSONArray) (entrustObj.get("data"));
			if (entrustList != null) {
				JSONObject item = null;
				String status = "";
				String buysell = "";
				String ssgdzh = "";
				String sc = "";
				String wtsl = "";
				String cjsl = "";
				for (int i = 0; i < entrustList.size(); i++) {
					item = (JSONObject) entrustList.get(i);
					status = item.getAsString("156");
					buysell = item.getAsString("117");
					if (String.valueOf('2').equalsIgnoreCase(buysell) && PbDataTools.isCDStatusEnabled(status)) {
						ssgdzh = item.getAsString("63");
						sc = item.getAsString("54");

						String sOpenClose = item.getAsString("125");
						int opcl = 0;
						if (null != sOpenClose) {
							try {
								opcl = Integer.valueOf(sOpenClose);
							} catch (NumberFormatException e) {
								opcl = 0;
								e.printStackTrace();
							}
						}

						int cjjgf = (int) PbSTD.StringToValue(item.getAsString("112"));

						boolean _isBuy = false;
						if (cjjgf == 0) {
							_isBuy = true;
						}

						if (zqdm.equalsIgnoreCase(ssgdzh) && zqsc.equalsIgnoreCase(sc) && (_isBuy != isBuy) && opcl == openClose) {
							wtsl = item.getAsString("130");
							cjsl = item.getAsString("113");
							int wtslInt = (int) PbSTD.StringToValue(wtsl);
							int cjslInt = (int) PbSTD.StringToValue(cjsl);
							djsl += wtslInt - cjslInt;

						}
					}
				}
			}
		}

		return djsl;
	}

	/**
	 * Returns the "52" value of the first shareholder entry whose "54" equals tradeMarket ignoring
	 * case. A matching entry with "168" equal to 1, the first one included, replaces it and ends
	 * the scan. Example: matching entries A (no "168") then B ("168" = 1) give B's value, and A
	 * alone gives A's. No match or a failed query gives "".
	 */
	public synchronized String GetGDZHFromMarket(String tradeMarket) {
		JSONObject gdzhObj = null;
		JSONArray gdzhList = null;
		String gdzh = "";

		gdzhObj = GetGDZH();
		if (gdzhObj != null) {
			gdzhList = (JSONArray) (gdzhObj.get("data"));

			if (gdzhList != null) {
				String market;
				JSONObject item = null;
				int len = gdzhList.size();
				boolean isFirstGDZH = true;
				for (int i = 0; i < len; i++) {
					item = (JSONObject) gdzhList.get(i);

					market = item.getAsString("54");
					if (market != null) {
						if (tradeMarket.equalsIgnoreCase(market)) {
							if (isFirstGDZH) {
								gdzh = item.getAsString("52");
								isFirstGDZH = false;
							}
							// 默认股东账号优先
							String isDefault = item.getAsString("168");
							if ((isDefault != null) && (PbSTD.StringToValue(isDefault) == 1)) {
								gdzh = item.getAsString("52");
								break;
							}
						}
					}
				}
			}
		}

		return gdzh;
	}

	/**
	 * Collects the "52" value of every entry whose "54" equals tradeMarket, in reply order, adding
	 * nulls as they are. The list is empty when the query fails or nothing matches.
	 */
	public synchronized ArrayList<String> GetStockGDZHFromMarket(String tradeMarket) {
		JSONObject gdzhObj = null;
		JSONArray gdzhList = null;
		ArrayList<String> stockHolderArray = new ArrayList<String>();
		String gdzh;

		gdzhObj = GetGDZH();
		if (gdzhObj != null) {
			gdzhList = (JSONArray) (gdzhObj.get("data"));

			if (gdzhList != null) {
				String market;
				JSONObject item = null;
				int len = gdzhList.size();

				for (int i = 0; i < len; i++) {
					item = (JSONObject) gdzhList.get(i);

					market = item.getAsString("54");
					if (market != null) {
						if (tradeMarket.equalsIgnoreCase(market)) {

							gdzh = item.getAsString("52");
							stockHolderArray.add(gdzh);
						}
					}
				}
			}
		}

		return stockHolderArray;
	}

	/**
	 * Takes "161" from the first entry whose market matches. A missing value becomes "", and a
	 * failed query also gives "".
	 */
	public synchronized String GetXWHFromMarket(String tradeMarket) {
		JSONObject gdzhObj = null;
		JSONArray gdzhList = null;
		String xwh = "";

		gdzhObj = GetGDZH();
		if (gdzhObj != null) {
			gdzhList = (JSONArray) (gdzhObj.get("data"));
			if (gdzhList != null) {
				String market;
				JSONObject item = null;
				int len = gdzhList.size();
				for (int i = 0; i < len; i++) {
					item = (JSONObject) gdzhList.get(i);

					market = item.getAsString("54");
					if (market != null) {
						if (tradeMarket.equalsIgnoreCase(market)) {
							xwh = item.getAsString("161");
							break;
						}
					}
				}
			}

			if (xwh == null) {
				xwh = "";
			}
		}
		return xwh;
	}

	/**
	 * A fixed table from quote market numbers to trade market strings; any number not listed
	 * yields "".
	 */
	public static String GetTradeMarketFromHQMarket(int hqMarket, int hqMarketDetail) {
		String marketStr = "";

		if (hqMarket == 1000) {
			marketStr = "SHSE-A"; // A股
		} else if (hqMarket == 1001) {
			marketStr = "SZSE-A"; // A股
		} else if (hqMarket == 1020 || hqMarket == 1090) {
			marketStr = "SHQQ-A";
		} else if (hqMarket == 1021 || hqMarket == 1091) {
			marketStr = "SZQQ-A";
		} else if (hqMarket == 31004) {
			marketStr = "BOCE";
		} else if (hqMarket == 31013) {
			marketStr = "HXCE";
		} else if (hqMarket == 31026) {
			marketStr = "WXBXG";
		} else if (hqMarket == 31062) {
			marketStr = "ZJSLC";
		} else if (hqMarket == 31050) {
			marketStr = "DFBXG";
		} else if (hqMarket == 21004 || hqMarket == 2300 || hqMarket == 2390) {
			marketStr = "CFFEX";
		} else if (hqMarket == 21003 || hqMarket == 2200 || hqMarket == 21007 || hqMarket == 2201 || hqMarket == 2290 || hqMarket == 2202) {
			marketStr = "CZCE";
		} else if (hqMarket == 2000 || hqMarket == 2001 || hqMarket == 2090 || hqMarket == 21001 || hqMarket == 21005 || hqMarket == 22001) {
			marketStr = "SHFE";
		} else if (hqMarket == 2100 || hqMarket == 2101 || hqMarket == 2102 || hqMarket == 2190 || hqMarket == 21002 || hqMarket == 21006) {
			marketStr = "DCE";
		} else if (hqMarket == 2400 || hqMarket == 2490) {
			marketStr = "INE";
		} else if (hqMarket == 3000) {
			marketStr = "G";
		} else if (hqMarket == 12000) {
			marketStr = "GT-S";
		}
		return marketStr;
	}

	/**
	 * 根据hqcode获得对应品种的tradecode
	 */
	public String GetTradeCodeFromHQCode(String hqcode, int hqMarket) {

		// Passes an empty, non-null exchange code, so the three-argument form takes the branches
		// that also test the exchange code.
		return GetTradeCodeFromHQCode(hqcode,"",hqMarket);
	}
	/**
	 * Finds the "63" trade code of the stored option item whose "54" equals the trade market
	 * derived from hqMarket and whose "1001" id matches. If PbGlobalData has code map rules for
	 * hqMarket, matching goes through PbDataTools.mapTradeCode; otherwise it is case-insensitive
	 * equality. A non-null ExchCode is tried alongside hqcode. The first match wins and no match
	 * gives "", so results depend on SetOptionList having filled "1001".
	 */
	public String GetTradeCodeFromHQCode(String hqcode, String ExchCode,int hqMarket) {
		String tradeCode = "";
		String tradeMarket = GetTradeMarketFromHQMarket(hqMarket, 0);

		ArrayList<String> mapRules = PbGlobalData.getInstance().getMarketCodeMapRules(hqMarket);
		boolean needCodeMap = false;
		if (mapRules != null && !mapRules.isEmpty()) {
			needCodeMap = true;
		}
		// Reads optionDealedList under the class lock, the same lock SetOptionList holds while
		// replacing and annotating it.
		synchronized (PbTradeData.class) {
			JSONObject dealedListObj = optionDealedList;
			JSONArray array = (JSONArray) dealedListObj.get("data");
			if (array != null) {
				JSONObject obj;
				int count = array.size();
				for (int i = 0; i < count; i++) {
					obj = (JSONObject) array.get(i);
					/**
					 * 合约标识
					 */
					String contractcode = obj.getAsString("1001");
					/**
					 * 市场
					 */
					String strMarket = obj.getAsString("54");

					if (needCodeMap) {
						if(ExchCode==null){
							if (tradeMarket.equalsIgnoreCase(strMarket) && PbDataTools.mapTradeCode(hqcode, contractcode, mapRules)) {
								tradeCode = obj.getAsString("63");
								break;
							}
						}else{
							if (tradeMarket.equalsIgnoreCase(strMarket) &&(PbDataTools.mapTradeCode(ExchCode, contractcode, mapRules) || PbDataTools.mapTradeCode(hqcode, contractcode, mapRules))) {
								tradeCode = obj.getAsString("63");
								break;
							}
						}
						
					} else {
						if(ExchCode==null){
							if (tradeMarket.equalsIgnoreCase(strMarket) && hqcode.equalsIgnoreCase(contractcode)) {
								tradeCode = obj.getAsString("63");
								break;
							}
						}else{
							if (tradeMarket.equalsIgnoreCase(strMarket) && (hqcode.equalsIgnoreCase(contractcode) || ExchCode.equalsIgnoreCase(contractcode) )) {
								tradeCode = obj.getAsString("63");
								break;
							}
						}
						
					}
				}
			}
		}
		return tradeCode;
	}

	/**
	 * Only removes '(' and ')', so "(X1)" becomes "X1"; no table lookup is made.
	 */
	public String GetHQCodeFromTradeCode(String tradeCode) {
		// 简单去掉“(”和“)”
		String hqCode = "";
		hqCode = tradeCode.replace("(", "");
		hqCode = hqCode.replace(")", "");
		return hqCode;
	}

	/**
	 * Reads the market string for tradeMarket from PbGlobalData. It takes its parts by calling
	 * PbSTD.GetValue with index i + 1 and separator '|', stopping at the first empty result or
	 * after 50 parts. A null or empty configured string yields null, not an empty list.
	 */
	public static ArrayList<String> GetHQMarketsFromTradeMarket(String tradeMarket) {
		ArrayList<String> HQMarketList = null;

		String market = PbGlobalData.getInstance().getQhTradeMarkets(tradeMarket);
		if (market == null) {
			return HQMarketList;
		}
		if (market.isEmpty()) {
			return null;
		}
		HQMarketList = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			String marketStr = PbSTD.GetValue(market, i + 1, '|');
			if (marketStr.isEmpty()) {
				break;
			}
			HQMarketList.add(marketStr);
		}

		return HQMarketList;
	}

	/**
	 * The matched code and name are discarded, and a result of 0 means no quote market matched.
	 */
	public static int GetHQMarketFromTradeMarket(String tradeMarket, String tradeCode) {
		int hqMarket = 0;
		hqMarket = GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, new StringBuffer(), new StringBuffer());
		return hqMarket;
	}

	/**
	 * Strips parentheses from tradeCode, then scans the name table entries of each candidate quote
	 * market, skipping non-positive numbers and markets without a table. With map rules for that
	 * market, PbDataTools.mapTradeCode is tried against ExchContractID and ContractID; without
	 * rules, the code must equal either one ignoring case. The first hit appends its ContractID to
	 * code and its ContractName to name, each only if non-null, and returns the market number;
	 * otherwise the result is 0. Because the buffers are appended to, callers should pass empty
	 * ones.
	 */
	public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode, StringBuffer code, StringBuffer name) {
		String realTradeCode = tradeCode.replace("(", "");
		realTradeCode = realTradeCode.replace(")", "");
		ArrayList<String> HQMarketList = GetHQMarketsFromTradeMarket(tradeMarket);
		if (HQMarketList != null && HQMarketList.size() > 0) {
			for (int j = 0; j < HQMarketList.size(); j++) {
				String hqMarketStr = HQMarketList.get(j);
				int hqMarket = PbSTD.StringToInt(hqMarketStr);

				ArrayList<String> mapRules = PbGlobalData.getInstance().getMarketCodeMapRules(hqMarket);
				boolean needCodeMap = false;
				if (mapRules != null && !mapRules.isEmpty()) {
					needCodeMap = true;
				}

				if (hqMarket > 0) {
					PbNameTable m_NameTable;
					m_NameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
					if (m_NameTable != null) {
						int ContractNum = m_NameTable.getNum(hqMarket);
						for (int i = 0; i < ContractNum; i++) {
							PbNameTableItem nameItem = m_NameTable.getItemData(i);
							if (needCodeMap) {
								if (PbDataTools.mapTradeCode(nameItem.ExchContractID, realTradeCode, mapRules) || PbDataTools.mapTradeCode(nameItem.ContractID, realTradeCode, mapRules)) {
									String hqCode = nameItem.ContractID;
									if (code != null) {
										code.append(hqCode);
									}
									if (name != null) {
										name.append(nameItem.ContractName);
									}
									return hqMarket;
								}
							} else {
								if (realTradeCode.equalsIgnoreCase(nameItem.ContractID) || realTradeCode.equalsIgnoreCase(nameItem.ExchContractID)) {
									String hqCode = nameItem.ContractID;
									if (code != null) {
										code.append(hqCode);
									}
									if (name != null) {
										name.append(nameItem.ContractName);
									}
									return hqMarket;
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 根据交易市场和交易品种获取hq内置包的PbNameTableItem
	 */
	public static PbNameTableItem GetNameTableItemFromTradeMarketAndCode(String tradeMarket, String tradeCode) {

		// Same scan as GetHQMarketAndCodeFromTradeMarketAndCode, but always by case-insensitive
		// equality, ignoring map rules. It returns the matching name table item, or null.
		String realTradeCode = tradeCode.replace("(", "");
		realTradeCode = realTradeCode.replace(")", "");
		ArrayList<String> HQMarketList = GetHQMarketsFromTradeMarket(tradeMarket);
		int hqMarket;

		if (HQMarketList != null && HQMarketList.size() > 0) {
			for (int j = 0; j < HQMarketList.size(); j++) {
				String hqMarketStr = HQMarketList.get(j);
				hqMarket = PbSTD.StringToInt(hqMarketStr);
				if (hqMarket > 0) {
					PbNameTable m_NameTable;
					m_NameTable = PbHQDataManager.getInstance().getNameTable((short) hqMarket);
					if (m_NameTable != null) {
						int ContractNum = m_NameTable.getNum(hqMarket);
						for (int i = 0; i < ContractNum; i++) {
							PbNameTableItem nameItem = m_NameTable.getItemData(i);
							if (realTradeCode.equalsIgnoreCase(nameItem.ContractID) || realTradeCode.equalsIgnoreCase(nameItem.ExchContractID)) {
								return nameItem;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * True only for the exact, case-sensitive strings "SHFE", "INE", "BOCE", "HXCE", "WXBXG" and
	 * "DFBXG"; tradeMarket must be non-null.
	 */
	public static boolean IsTradeMarketSupportPingJin(String tradeMarket) {
		boolean support = false;

		if (tradeMarket.equals("SHFE") || tradeMarket.equals("INE") || tradeMarket.equals("BOCE") || tradeMarket.equals("HXCE")

		|| tradeMarket.equals("WXBXG")) {
			support = true;
		} else if (tradeMarket.equals("DFBXG")) {
			support = true;
		}

		return support;
	}

	/**
	 * Copies only the "data" array, so the result has that single key. Each item becomes a new
	 * JSONObject with the same keys, but the values are shared, so nested arrays or objects are
	 * not duplicated. A source without "data" gives an empty object; srcJson must be non-null and
	 * every array element must be a JSONObject.
	 */
	public static JSONObject deepCopy(JSONObject srcJson) {
		JSONObject dstJson = new JSONObject();
		String key = "";
		Object value = null;
		JSONObject item = null;
		JSONObject dstItem = null;

		JSONArray array = (JSONArray) srcJson.get("data");

		if (array == null) {
			return dstJson;
		}
		JSONArray dstArray = new JSONArray();
		for (int i = 0; i < array.size(); i++) {
			item = (JSONObject) (array.get(i));
			dstItem = new JSONObject();

			Iterator it = item.keySet().iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				value = item.get(key);
				dstItem.put(key, value);
			}
			dstArray.add(dstItem);
		}
		dstJson.put("data", dstArray);

		return dstJson;
	}

	/**
	 * Returns the live list, so changes a caller makes show up here.
	 */
	public ArrayList<PbStockSearchDataItem> getSearchStockList() {
		return mSearchStockList;
	}

	public void addStockIntoSearchList(PbStockSearchDataItem dataStruct) {
		// The field starts out as a new list, so this branch runs only if the public field has
		// been set to null from outside.
		if (mSearchStockList == null) {
			mSearchStockList = new ArrayList<PbStockSearchDataItem>();
		}
		if (dataStruct != null) {
			mSearchStockList.add(dataStruct);
		}
	}

	/**
	 * A null or empty argument leaves the current entries in place rather than clearing them.
	 * Otherwise the existing list is emptied and refilled, keeping the same list object.
	 */
	public void setSearchStockList(ArrayList<PbStockSearchDataItem> searchList) {
		if ((searchList != null) && (searchList.size() > 0)) {
			mSearchStockList.clear();
			mSearchStockList.addAll(searchList);
		}
	}

	/**
	 * Falls back to fieldBackup only when the first field gave no characters, and formatting then
	 * uses fieldBackup's sign. Values pass through a 4096-char buffer, so longer strings are cut
	 * at that length; a null object gives "".
	 */
	public static String GetFieldValueStringWithBackup(int field, int fieldBackup, JSONObject stockObject) {
		String valueStr = "";

		if (stockObject != null) {

			char[] valueBuffer = new char[4096];
			int valueLen = 0;

			// field可能是负值，取值时转化为正值，格式化时保留原值
			valueLen = GetFieldValueString(Math.abs(field), valueBuffer, valueBuffer.length, stockObject);
			if (valueLen > 0) {
				valueStr = getValidStr(field, valueLen, valueBuffer);
			} else {
				valueLen = GetFieldValueString(Math.abs(fieldBackup), valueBuffer, valueBuffer.length, stockObject);
				if (valueLen > 0) {
					valueStr = getValidStr(fieldBackup, valueLen, valueBuffer);
				}
			}
		}

		return valueStr;
	}

	/**
	 * Looks up the field number as a string key, copies at most dstSize chars into valueBuffer and
	 * returns how many were copied. It returns 0 when the object is null or the value is missing
	 * or empty; valueBuffer must hold at least dstSize chars.
	 */
	public static int GetFieldValueString(int field, char[] valueBuffer, int dstSize, JSONObject stockObject) {
		int valueLen = 0;

		if (stockObject != null) {
			int realValueLen = 0;
			String valueString = stockObject.getAsString(PbSTD.IntToString(field));

			if (valueString != null && (valueString.length() > 0)) {
				char[] realValue = valueString.toCharArray();
				realValueLen = valueString.length();
				realValueLen = Math.min(dstSize, realValueLen);
				System.arraycopy(realValue, 0, valueBuffer, 0, realValueLen);
				valueLen = realValueLen;
			}
		}
		return valueLen;
	}

	/**
	 * For a negative field, the value with any '%' removed is inverted: 0 gives "-", a percent p
	 * gives 100/(p/100) as a percentage ("25%" → "400.00%"), and a plain v gives 1/v ("4" →
	 * "0.25"). Fields 91 to 102 and 111 are reformatted to two decimals. Field 345 without '%' is
	 * multiplied by 100 ("0.05" → "5.00%", zero → "0.00%"). Other fields pass through, and
	 * String.format follows the default locale.
	 */
	public static String getValidStr(int field, int length, char[] charArray2) {
		String ret = String.copyValueOf(charArray2, 0, length);
		if (field < 0) { // 负值，倒过来
			String realValue = ret.replace("%", "");
			boolean isR = !(ret.equalsIgnoreCase(realValue));
			float floatValue = PbSTD.StringToValue(realValue);
			if (floatValue == 0) {
				ret = "-";
			} else if (isR) {
				double value = 100.0 / (floatValue / 100.0F);
				ret = String.format("%.2f%%", value);
			} else {
				double value = 1.0 / floatValue;
				ret = String.format("%.2f", value);
			}
		} else {
			if (((field >= PbSTD.StringToInt("91")) && (field <= PbSTD.StringToInt("102"))) || (field == PbSTD.StringToInt("111"))) {
				Double value = PbSTD.StringToDouble(ret);
				ret = String.format("%.2f", value);
			} else if (field == PbSTD.StringToInt("345") && !ret.contains("%")) {
				float floatValue = PbSTD.StringToValue(ret);
				if (floatValue == 0) {
					ret = "0.00%";
				} else {
					double value = 100.0 * floatValue;
					ret = String.format("%.2f%%", value);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Set and read only through setKhmc and getKhmc; neither clear method resets it.
	 */
	private String clientName; 
	public void setKhmc(String khmc) {
		this.clientName = khmc;
		
	}
	public String getKhmc() {
		return clientName;
	}

}
