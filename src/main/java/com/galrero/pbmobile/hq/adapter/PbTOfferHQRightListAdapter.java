/*
 * Rows of the sort list. Each code-table item is looked up in the general quote cache, and the
 * columns follow the same title settings as the page header, cut off at titleCount.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 排序列表（PbHQPaiXuActivity）的行：代码表中的合约及其行情，各列按标题设置的字段号显示，
 * 最多 titleCount 列。各行与页面表头用同一标题设置：页面类型（STOCKBUNDLE 的 KEY）5、8 为个股的，其余为指数的。
 * 标题设置的字段号 23 涨幅、25 涨跌、15 成交量（见 PbHQPaiXuActivity.applySortForType）显示为行情的涨幅、涨跌、成交量，
 * 其余按 PbViewTools 的显示字段号。
 */
public class PbTOfferHQRightListAdapter extends PbHQRowAdapter {
	private final ArrayList<PbNameTableItem> mItems;
	private final int mTitleCount;
	/** 表头用个股的标题设置（页面类型 5、8） */
	private final boolean mStockTitles;

	public PbTOfferHQRightListAdapter(PbMobileApplication application, Context context, Handler handler,
			ArrayList<PbNameTableItem> items, boolean selfStock, int titleCount, int pagerId, PbBaseActivity activity) {
		super(activity, activity.findViewById(R.id.hv_head));
		mItems = items;
		mTitleCount = titleCount;
		// Needs a Bundle extra named STOCKBUNDLE on the activity's intent; its KEY is read only
		// once, here.
		int pageType = ((Bundle) activity.getIntent().getParcelableExtra("STOCKBUNDLE")).getInt("KEY");
		mStockTitles = pageType == 5 || pageType == 8;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	protected PbStockRecord getRecord(int position) {
		PbNameTableItem item = mItems.get(position);
		PbStockRecord record = new PbStockRecord();
		if (!PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, false)) {
			record.MarketID = item.MarketID;
			record.ContractID = item.ContractID;
			record.GroupFlag = item.GroupFlag;
		}
		// The code-table name always replaces the cached name, also for contracts that are not
		// cached.
		record.ContractName = item.ContractName;
		return record;
	}

	/**
	 * Read on every call, so a change to the global title settings shows on the next redraw.
	 */
	private ArrayList<PbMyTitleSetting> titleSettings() {
		return mStockTitles ? PbGlobalData.getInstance().getGPTitleSettingArray_DZ()
				: PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
	}

	@Override
	protected String getColumnText(PbStockRecord record, int column) {
		ArrayList<PbMyTitleSetting> settings = titleSettings();
		// Columns past titleCount or past the configured titles show NONE.
		if (column >= mTitleCount || column >= settings.size()) {
			return NONE;
		}
		// E.g. setting id "23" reads field 24 and "25" reads field 32. Id 15 skips PbViewTools and
		// prints the whole-number volume, or NONE without an HQ record.
		int id = Integer.parseInt(settings.get(column).id);
		if (id == 15) {
			return record.HQRecord == null ? NONE : String.valueOf((long) record.HQRecord.volume);
		}
		return PbViewTools.getStringByFieldID(record, id == 23 ? 24 : id == 25 ? 32 : id);
	}

	@Override
	protected int getColumnColor(PbStockRecord record, int column) {
		// Every column takes the color PbViewTools gives field 5.
		return PbViewTools.getColorByFieldID(record, 5);
	}
}
