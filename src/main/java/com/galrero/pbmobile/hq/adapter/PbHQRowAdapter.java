/*
 * Base class for the quote list adapters: subclasses supply getCount and getRecord and may
 * override getColumnText and getColumnColor. getView builds each row from pb_hqscreens_list_item
 * and adds one cell per header view found as item2, item3 and onward. It copies each header cell's
 * width and visibility so the rows line up with the page header. Taps on the name or on the cells
 * open the contract through PbUIManager, and long presses go to the list's own long-click
 * listener.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

/**
 * 行情列表各适配器的共同部分：一行为名称、代码和横向滚动的各列，列宽与显示随表头 item2、item3…；
 * 点一行打开详情页（801001），长按交给列表的长按监听（快捷菜单）。
 * 缺省的各列为期权筛选列表的列：最新、涨幅、涨跌、行权价、到期日、成交量、持仓量。
 */
abstract class PbHQRowAdapter extends BaseAdapter {
	/** 没有数据的列 */
	static final String NONE = "----";
	protected final Context mContext;
	private final View mHeadView;

	PbHQRowAdapter(Context context, View headView) {
		mContext = context;
		mHeadView = headView;
	}

	/** 第 position 行的合约，带最新行情 */
	protected abstract PbStockRecord getRecord(int position);

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第 column 列（表头 item(column+2)）的文字 */
	protected String getColumnText(PbStockRecord record, int column) {
		// Columns 0 to 2 come straight from fields 5, 24 and 32. Column 3 needs an option record
		// and columns 5 and up need an HQ record; without them the cell shows NONE.
		final int[] fields = {5, 24, 32};
		if (column < fields.length) {
			return PbViewTools.getStringByFieldID(record, fields[column]);
		}
		if (column == 4) {
			return PbViewTools.getStringByFieldID(record, 308);
		}
		if (column == 3 && record.OptionRecord != null) {
			return PbViewTools.getStringByFloatPrice(record.OptionRecord.StrikePrice, 0, record.PriceDecimal);
		}
		if (column > 4 && record.HQRecord != null) {
			// Column 5 shows volume and every later column shows open interest, both cut to whole
			// numbers.
			return String.valueOf((long) (column == 5 ? record.HQRecord.volume : record.HQRecord.dOpenInterest));
		}
		return NONE;
	}

	protected int getColumnColor(PbStockRecord record, int column) {
		// Columns 0 to 2 take the color PbViewTools gives field 5; the other columns use
		// pb_color_black.
		return column < 3 ? PbViewTools.getColorByFieldID(record, 5) : mContext.getResources().getColor(R.color.pb_color_black);
	}

	private View headItem(int column) {
		// Column 0 maps to header id item2. A missing id gives 0 and then null, which ends the
		// column loop in getView.
		int id = mContext.getResources().getIdentifier("item" + (column + 2), "id", mContext.getPackageName());
		return id == 0 ? null : mHeadView.findViewById(id);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled view without the cell container came from another layout, so a new row is
		// inflated. Each new row's horizontal scroller goes to the activity's addHViews, which
		// needs mContext to be a PbBaseActivity.
		if (convertView == null || convertView.findViewById(R.id.ll_hq_row_cols) == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_hqscreens_list_item, parent, false);
			((PbBaseActivity) mContext).addHViews((PbCHScrollView) convertView.findViewById(R.id.hsv_hq_row));
		}
		PbStockRecord record = getRecord(position);
		((TextView) convertView.findViewById(R.id.tv_hq_row_name)).setText(record.ContractName);
		((TextView) convertView.findViewById(R.id.tv_hq_row_code)).setText(record.ContractID);

		View nameView = convertView.findViewById(R.id.ll_hq_row_name);
		View item1 = mHeadView.findViewById(R.id.item1);
		nameView.getLayoutParams().width = item1.getLayoutParams().width;

		LinearLayout cols = (LinearLayout) convertView.findViewById(R.id.ll_hq_row_cols);
		View head;
		for (int column = 0; (head = headItem(column)) != null; column++) {
			// Cells are added only when needed and are kept on recycled rows, so a row has at
			// least as many cells as the header has.
			if (cols.getChildCount() <= column) {
				TextView tv = new TextView(mContext, null, 0, R.style.pb_hqscreens_cell);
				tv.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT);
				cols.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView tv = (TextView) cols.getChildAt(column);
			tv.getLayoutParams().width = head.getLayoutParams().width;
			tv.setVisibility(head.getVisibility());
			tv.setText(getColumnText(record, column));
			tv.setTextColor(getColumnColor(record, column));
		}
		// The widths were changed directly on the layout params, which does not lay the row out
		// again by itself.
		cols.requestLayout();

		final View row = convertView;
		// The record is fetched again at tap time, so the detail page gets the newest cached data.
		View.OnClickListener open = v -> openDetail(getRecord(position));
		View.OnLongClickListener menu = v -> {
			AdapterView<?> list = (AdapterView<?>) parent;
			AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
			// Header rows shift positions in a ListView: e.g. with one header, row 0 is reported
			// as position 1 with id 0.
			int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
			return listener != null && listener.onItemLongClick(list, row, position + headers, position);
		};
		nameView.setOnClickListener(open);
		nameView.setOnLongClickListener(menu);
		cols.setOnClickListener(open);
		cols.setOnLongClickListener(menu);
		return convertView;
	}

	private void openDetail(PbStockRecord record) {
		Intent intent = new Intent();
		intent.putExtra("market", record.MarketID);
		intent.putExtra("code", record.ContractID);
		intent.putExtra("groupflag", record.GroupFlag);
		PbUIManager.getInstance().execUICommand(new PbUICommand(801001, (Activity) mContext, intent, false));
	}
}
