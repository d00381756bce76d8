package com.galrero.pbmobile;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;

/**
 * 启动时的行情数据查询是否都已返回：页面收到行情模块的应答时调用 checkHQDataReturn，
 * 自选股所在的各市场的代码表都已到达时通知一次（之后的应答不再通知）。
 */
public class PbStartupDataQuery {

	/** 启动时的行情数据都已返回 */
	public interface AllHQQueryReturnInterface {
		void onAllDataReturned();
	}

	private static PbStartupDataQuery instance;

	private boolean allReturned = false;

	public static synchronized PbStartupDataQuery getInstance() {
		if (instance == null) {
			instance = new PbStartupDataQuery();
		}
		return instance;
	}

	public synchronized void checkHQDataReturn(AllHQQueryReturnInterface listener) {
		if (allReturned) {
			return;
		}
		for (PbCodeInfo code : PbSelfStockManager.getInstance().getSelfStockList()) {
			if (!PbHQDataManager.getInstance().isNameTableExist(code.MarketID)) {
				return;
			}
		}
		allReturned = true;
		listener.onAllDataReturned();
	}
}
