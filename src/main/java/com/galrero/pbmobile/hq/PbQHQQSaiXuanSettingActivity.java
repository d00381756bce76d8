/*
 * Futures-option variant of the filter settings page. It saves under its own preference key and
 * offers one underlying entry per product, built from the futures-option underlyings that have
 * deals.
 */
package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;

import java.util.ArrayList;

/**
 * 期货期权筛选条件设置：与期权筛选条件相同，另存在 "hq_qhqh_query_condition"。
 * 标的按品种选：名称去掉末尾的数字（"AB2405" 为 "AB"），与筛选页 filterContracts 的比较一致。
 */
public class PbQHQQSaiXuanSettingActivity extends PbSaiXuanSettingActivity {

	@Override
	protected String getConditionKey() {
		return "hq_qhqh_query_condition";
	}

	@Override
	protected ArrayList<PbCodeInfo> loadBiaoDis() {
		ArrayList<PbCodeInfo> kinds = new ArrayList<PbCodeInfo>();
		ArrayList<String> names = new ArrayList<String>();
		for (PbCodeInfo code : PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiListWithDeal()) {
			if (code.ContractName == null || code.ContractName.isEmpty()) {
				continue;
			}
			// Trailing digits are removed only when a non-digit comes before them: "AB2405" gives
			// "AB", while an all-digit name such as "2405" stays whole.
			String kind = code.ContractName.replaceFirst("(?<=\\D)\\d+$", "");
			// The first contract of a product decides the entry's MarketID; later contracts of the
			// same product are skipped.
			if (!names.contains(kind)) {
				names.add(kind);
				PbCodeInfo info = new PbCodeInfo();
				info.MarketID = code.MarketID;
				info.ContractID = kind;
				info.ContractName = kind;
				kinds.add(info);
			}
		}
		return kinds;
	}
}
