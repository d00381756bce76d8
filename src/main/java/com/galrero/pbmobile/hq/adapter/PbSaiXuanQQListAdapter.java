/*
 * List rows of filtered option codes; each row looks its contract up in the option cache when it
 * is drawn.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.View;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权筛选（PbQQSaiXuanActivity）的行：筛选出的期权代码，显示时从期权行情缓存取合约与最新行情。
 */
public class PbSaiXuanQQListAdapter extends PbHQRowAdapter {
	private List<PbCodeInfo> mCodes;

	public PbSaiXuanQQListAdapter(Context context, List<PbCodeInfo> codes, View headView) {
		super(context, headView);
		mCodes = codes;
	}

	public void setDatas(ArrayList<PbCodeInfo> codes) {
		mCodes = codes;
		// Unlike setDatas in the other row adapters, this one refreshes the list itself.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCodes.size();
	}

	@Override
	protected PbStockRecord getRecord(int position) {
		PbCodeInfo code = mCodes.get(position);
		PbStockRecord record = new PbStockRecord();
		// If the code is not cached, only the market, code and group flag are set, which is enough
		// to draw the row and to open the detail page.
		if (!PbHQDataManager.getInstance().getHQData_QQ().getData(record, code.MarketID, code.ContractID, false)) {
			record.MarketID = code.MarketID;
			record.ContractID = code.ContractID;
			record.GroupFlag = code.GroupFlag;
		}
		return record;
	}
}
