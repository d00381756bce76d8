/*
 * Binds self-stock beans to cells and keeps each trend under its cell position. setBasicData swaps
 * in a new list. setTrendData stores one trend and redraws only that cell. Saved trends are kept
 * only while the new list has the same contracts in the same order.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 多股同列的格子：名称、代码、现价、涨跌、涨幅（颜色按涨跌）和分时图。
 * 每格高为列表高的三分之一（一屏三行）；分时按格子序号保存，列表换了就清掉。
 */
public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder> {
	private List<BasicInfoBean> basicData = new ArrayList<BasicInfoBean>();
	/**
	 * Keyed by adapter position, so an entry is valid only while that position holds the same
	 * contract.
	 */
	private final SparseArray<List<PbTrendRecord>> trendData = new SparseArray<List<PbTrendRecord>>();
	private int totalHeight;

	public void setTotalHeight(int totalHeight) {
		this.totalHeight = totalHeight;
	}

	public void setBasicData(List<BasicInfoBean> data) {
		// For example, when [A, B] is refreshed to [A, B] the trends are kept, but [B, A] or [A]
		// clears them all.
		if (data == null || !sameStocks(data)) {
			trendData.clear();
		}
		// A null list is shown as an empty list.
		basicData = data == null ? new ArrayList<BasicInfoBean>() : data;
		notifyDataSetChanged();
	}

	private boolean sameStocks(List<BasicInfoBean> data) {
		if (data.size() != basicData.size()) {
			return false;
		}
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).marketId != basicData.get(i).marketId || !data.get(i).contractId.equals(basicData.get(i).contractId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The index is expected to be TrendRequestReturn.index, a position in the list most recently
	 * passed to setBasicData.
	 */
	public void setTrendData(List<PbTrendRecord> trend, int index) {
		trendData.put(index, trend);
		notifyItemChanged(index);
	}

	@Override
	public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MultiColumnItemViewHolder holder = new MultiColumnItemViewHolder(parent);
		// totalHeight must be set before the cells are created, because holders that already exist
		// are not resized.
		holder.setLayoutHeight(totalHeight);
		return holder;
	}

	@Override
	public void onBindViewHolder(MultiColumnItemViewHolder holder, int position) {
		// Runs before anything is bound, so a recycled holder starts from its reset state.
		holder.resetInitStatus();
		BasicInfoBean bean = basicData.get(position);
		PbStockRecord record = bean.record;
		holder.contractNameLine01.setText(bean.contractName);
		holder.contractNameLine02.setText(bean.contractId);
		// Without a quote, only the name and the code are filled in; the price fields and the
		// trend keep their reset state.
		if (record == null || record.HQRecord == null) {
			return;
		}
		// The price text and both change texts all use the color taken from field 5.
		int color = PbViewTools.getColorByFieldID(record, 5);
		holder.currentPrice.setText(PbViewTools.getStringByFieldID(record, 5));
		holder.currentPrice.setTextColor(color);
		holder.incrementAbs.setText(PbViewTools.getStringByFieldID(record, 32));
		holder.incrementAbs.setTextColor(color);
		holder.incrementPercentage.setText(PbViewTools.getStringByFieldID(record, 24));
		holder.incrementPercentage.setTextColor(color);
		// get returns null when this position has no trend yet, and the view then draws nothing.
		holder.trendLineView.updateData(trendData.get(position), record);
	}

	@Override
	public int getItemCount() {
		return basicData.size();
	}
}
