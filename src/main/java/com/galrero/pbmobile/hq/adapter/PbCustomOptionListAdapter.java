/*
 * List rows of filtered option contracts; each row shows the latest quote from the option cache.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.View;

import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

/**
 * 期权筛选（PbHQSaiXuanActivity）的行：筛选出的期权合约，显示时取期权行情缓存中的最新行情。
 */
public class PbCustomOptionListAdapter extends PbHQRowAdapter {
	private ArrayList<PbStockRecord> mDatas;

	public PbCustomOptionListAdapter(Context context, ArrayList<PbStockRecord> datas, View headView) {
		super(context, headView);
		mDatas = datas;
	}

	/**
	 * This only swaps the list; the rows change on the next notifyDataSetChanged.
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
		// A fresh record is filled from the cache; if the contract is not cached, the stored
		// record is shown as it is.
		return PbHQDataManager.getInstance().getHQData_QQ().getData(record, item.MarketID, item.ContractID, false) ? record : item;
	}
}
