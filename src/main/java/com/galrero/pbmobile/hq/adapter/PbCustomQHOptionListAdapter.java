/*
 * List rows of filtered futures-option contracts; each row shows the latest quote from the
 * futures-option cache.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.View;

import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货期权筛选（PbQHQQSaiXuanActivity）的行：筛选出的期货期权合约，显示时取期货期权行情缓存中的最新行情。
 */
public class PbCustomQHOptionListAdapter extends PbHQRowAdapter {
	private List<PbStockRecord> mDatas;

	public PbCustomQHOptionListAdapter(Context context, List<PbStockRecord> datas, View headView) {
		super(context, headView);
		mDatas = datas;
	}

	/**
	 * This only swaps the list; the rows change after notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList<PbStockRecord> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	protected PbStockRecord getRecord(int position) {
		PbStockRecord item = mDatas.get(position);
		PbStockRecord record = new PbStockRecord();
		// Uses the cached quote when getData finds the contract, and otherwise the stored record
		// unchanged.
		return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record, item.MarketID, item.ContractID, false) ? record : item;
	}
}
