/*
 * Grid adapter over a list of market models. It draws each item as a name cell or, when shortName
 * is empty, as placeholder text. Adding and removing edit the given list in place and keep a
 * single placeholder item whenever the list would be empty. The isVisible flag and the remembered
 * remove position let an animation run before the change shows.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

import java.util.ArrayList;

/**
 * 我的行情设置中一组市场的格子。列表是页面的列表本身，增删直接改它。
 * 加入的项先隐藏（setVisible(false)），移动动画结束后再显示；要移走的项先记下（setRemove），动画结束时 remove。
 * 组里没有市场时只有一个空占位项，显示 text_item_null。
 */
public class PbOtherAdapter extends BaseAdapter {
	private final Context context;
	protected final ArrayList<PbMineHQModel> list;
	private final boolean isUserMarket;
	private boolean isVisible = true;
	private int removePosition = -1;

	public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> list, boolean isUserMarket) {
		this.context = context;
		this.list = list;
		this.isUserMarket = isUserMarket;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PbMineHQModel getItem(int position) {
		// Out-of-range positions return null, so callers such as the drag grid can test an item
		// without checking the range first.
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pb_wdhq_grid_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text_item);
		TextView nullView = (TextView) convertView.findViewById(R.id.text_item_null);
		PbMineHQModel model = list.get(position);
		boolean empty = model.shortName.isEmpty();
		textView.setText(model.shortName);
		textView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
		// The user's own group asks the user to add markets below; the other groups only say there
		// are none.
		nullView.setText(isUserMarket ? "点击下方市场添加" : "无");
		nullView.setVisibility(empty ? View.VISIBLE : View.GONE);
		// Only the last cell is hidden, because an added item always goes to the end; INVISIBLE
		// keeps its space in the grid.
		convertView.setVisibility(!isVisible && position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	/** 加在末尾，替换空占位项 */
	public void addItem(PbMineHQModel model) {
		// A single item with an empty shortName is the placeholder, and it is dropped before the
		// real item goes in.
		if (list.size() == 1 && list.get(0).shortName.isEmpty()) {
			list.clear();
		}
		list.add(model);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
	}

	/** 移走 setRemove 记下的项，移空时放回空占位项 */
	public void remove() {
		if (removePosition >= 0 && removePosition < list.size()) {
			list.remove(removePosition);
		}
		// The mark is cleared even when it was out of range, so a second remove() changes nothing.
		removePosition = -1;
		if (list.isEmpty()) {
			list.add(PbMineHQModel.empty());
		}
		notifyDataSetChanged();
	}
}
