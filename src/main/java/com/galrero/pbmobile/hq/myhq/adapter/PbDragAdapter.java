/*
 * Adds in-place reordering to PbOtherAdapter's list.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;

import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import java.util.ArrayList;

/**
 * 用户选中市场的格子，可拖动换位（PbDragGridView 调 exchange）
 */
public class PbDragAdapter extends PbOtherAdapter {

	public PbDragAdapter(Context context, ArrayList<PbMineHQModel> list, boolean isUserMarket) {
		super(context, list, isUserMarket);
	}

	/** 把 from 处的项移到 to 处，其间的项顺移 */
	public void exchange(int from, int to) {
		// Removing first keeps the indexes valid: moving from 0 to 2 in [A,B,C] gives [B,C,A].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}
}
