/*
 * Side panel for a landscape K-line chart. It lets the user choose the chart's FQ drawing type and
 * which of kLine's selected sub-indexes the chart shows. initView inflates one of two layouts
 * depending on gpLayout, then wires the FQ radio group, the optional settings entry and the
 * sub-index list; it reads kLine, so kLine must already be set. List clicks and setSelection keep
 * the adapter's highlighted row in step with kLine's selected position. The up and down arrows are
 * recomputed whenever the list stops scrolling or its data is replaced.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;

public class Pb_LandScape_Ctrl_Kline_RightPanel extends LinearLayout{
	public static final String TAG = "Pb_LandScape_Ctrl_Kline_RightPanel";
	protected Context mContext;
	protected View mView;
	/**
	 * Chooses which layout initView inflates and is passed on to the adapter; setFQEnable forces
	 * the first FQ button only when this is false.
	 */
	private boolean gpLayout = true;

	private PbLandScapeKLineView.KLine kLine;
	private RadioGroup fqRadioGroup;
	private PbStockRecord stockRecord;
	ListView subIndexListView;
	SubIndexSelectionAdapter subIndexAdapter;
	ImageView upArrow;
	ImageView downArrow;
	View indicatorSettingLayout;


	public View getView() {
		return mView;
	}

	public Pb_LandScape_Ctrl_Kline_RightPanel(Context context) {
		super(context);
		this.mContext = context;
	}

	public Pb_LandScape_Ctrl_Kline_RightPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView();
	}

	/**
	 * Sets kLine and gpLayout before calling initView, which reads both.
	 */
	public Pb_LandScape_Ctrl_Kline_RightPanel(Context context,PbLandScapeKLineView.KLine kLine, boolean gpLayout) {
		super(context);
		this.mContext = context;
		this.kLine = kLine;
		this.gpLayout = gpLayout;
		initView();
	}
	public void initView() {
		PbLog.i(TAG, "initView");
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Inflation happens only while mView is unset, so a repeated initView reuses the same view
		// but still builds a new adapter and registers another layout listener.
		if (null == mView) 
		{
			if (!gpLayout) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mView = inflater.inflate(R.layout.pb_kline_radiobutton_gp_right_panel, null);
			}else {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mView = inflater.inflate(R.layout.pb_kline_radiobutton_right_panel, null);
			}
			this.addView(mView);
			// The params are read after addView because the inflated root, created without a
			// parent, only gets default params when it is added; both dimensions are then forced
			// to fill the panel.
			ViewGroup.LayoutParams layoutParam = mView.getLayoutParams();
			layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mView.setLayoutParams(layoutParam);
		}

		fqRadioGroup = (RadioGroup) mView.findViewById(R.id.rg_pb_kline_right_panel_fq);
		fqRadioGroup.setOnCheckedChangeListener(new checkedChangeListenerFQ());

		indicatorSettingLayout = mView.findViewById(R.id.indicator_setting_layout);
		// The settings entry may be absent from the inflated layout, so the click hook is attached
		// only when it is found.
		if (null != indicatorSettingLayout) {
			indicatorSettingLayout.setOnClickListener(this::onSettingClick);
		}

		upArrow = mView.findViewById(R.id.pb_detail_kline_uparrow);
		downArrow = mView.findViewById(R.id.pb_detail_kline_downarrow);

		subIndexListView = mView.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
		ArrayList<PbIndexBean> subIndexs = kLine.getSelectedSubIndexs();
		subIndexAdapter = new SubIndexSelectionAdapter(getContext(), subIndexs, gpLayout);
		subIndexListView.setAdapter(subIndexAdapter);
		subIndexListView.setOnItemClickListener(this::onSubIndexItemClick);
		subIndexListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						updateArrowVisibility();
						break;
					case OnScrollListener.SCROLL_STATE_FLING:

						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Sets the starting state before the first layout; with no children yet, row 0 is null, so
		// the up arrow is hidden and isLastItemVisible returns false, which shows the down arrow.
		updateArrowVisibility();

		// Runs on every global layout pass and pushes the list's current height into the adapter.
		getViewTreeObserver().addOnGlobalLayoutListener(this::updateListHeight);
	}

	/**
	 * Request code 100 tags the indicator settings result; the cast requires the panel's context
	 * to be an Activity.
	 */
	private void onSettingClick(View view) {
		((Activity)getContext()).startActivityForResult(
				new Intent(getContext(), PbIndicatorSettingActivity.class), 100);
	}

	/**
	 * Order matters: the adapter and kLine get the same position, kLine redraws, then
	 * notifyDataSetInvalidated rebuilds the rows so the highlight moves.
	 */
	private void onSubIndexItemClick(AdapterView parent, View view, int position, long id)
	{
		subIndexAdapter.setSelection(position);
		kLine.setSelectedSubIndexPosition(position);
		kLine.invalidate();
		subIndexAdapter.notifyDataSetInvalidated();
	}

	private void updateListHeight() {
		int height = subIndexListView.getHeight();
		setListViewHeight(height);
	}

	/**
	 * The up arrow shows while rows are hidden above: either the list starts past position 0, or
	 * row 0's top is negative. The down arrow hides only once isLastItemVisible confirms the end
	 * of the list fits.
	 */
	private void updateArrowVisibility() {
		if (subIndexListView.getFirstVisiblePosition() == 0) {
			View firstVisibleView = subIndexListView.getChildAt(0);
			if (null == firstVisibleView) {
				upArrow.setVisibility(View.INVISIBLE);
			} else {
				if (firstVisibleView.getTop() < 0) {// 第一项被部分滚出顶部
					upArrow.setVisibility(View.VISIBLE);
				} else {
					upArrow.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			upArrow.setVisibility(View.VISIBLE);
		}

		if (isLastItemVisible(subIndexListView)) {
			downArrow.setVisibility(View.INVISIBLE);
		} else {
			downArrow.setVisibility(View.VISIBLE);
		}
	}

	protected boolean isLastItemVisible(ListView lst) {
		Adapter adapter = lst.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return false;
		}

		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = lst.getLastVisiblePosition();

		// Last or second-to-last item in view: check that the last visible child's bottom edge fits inside the list.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			// Example: with 10 items, lastItemPosition is 9; if rows 3 to 8 are on screen, 8
			// passes the test and childIndex is 5. With 6 children, index stays 5, so row 8's
			// bottom is checked.
			final int childIndex = lastVisiblePosition - lst.getFirstVisiblePosition();
			final int childCount = lst.getChildCount();
			// Math.min keeps the index within the children that are actually attached.
			final int index = Math.min(childIndex, childCount - 1);
			final View lastVisibleChild = lst.getChildAt(index);
			if (lastVisibleChild != null) {
				PbLog.d("onflingscroll", " last child bottom:" + lastVisibleChild.getBottom() + " top:" + lastVisibleChild.getTop());
				PbLog.d("onflingscroll", " list view bottom:" + lst.getBottom() + " top:" + lst.getTop());
				// Child coordinates are relative to the list, so bottom minus top is the list's
				// own height.
				return lastVisibleChild.getBottom() <= lst.getBottom() - lst.getTop();
			}
		}

		// Reached when more than one row remains below or no child is found at the index.
		return false;
	}

	public void setSelection(int position) {
		subIndexAdapter.setSelection(position);
		subIndexAdapter.notifyDataSetInvalidated();
		// Posting runs the scroll on a later turn of the UI thread's queue, after the row rebuild
		// just requested.
		subIndexListView.post(() -> scrollToPosition(position));
	}

	private void scrollToPosition(int position) {
		subIndexListView.smoothScrollToPosition(position);
	}

	/**
	 * Does nothing until initView has created the adapter.
	 */
	public void setListViewHeight(int listViewHeight) {
		if (null != subIndexAdapter) {
			subIndexAdapter.setListViewHeight(listViewHeight);

		}
	}

	/**
	 * busin_id only reaches updateCtrls; the list is always refreshed from kLine afterwards.
	 */
	public void updateData(PbStockRecord stockRecord, int busin_id){
		this.stockRecord = stockRecord;
		updateCtrls(busin_id);
		updateAdatper();

	}

	public void updateCtrls(int busin_id){

		// The record is only checked here; no control is changed by this method.
		if(stockRecord == null){
			PbLog.e(TAG, "updateCtrls--->mOptionData == null");
			return;
		}
	}

	public void updateAdatper(){

		// Skipped before initView or while kLine is null; otherwise the adapter takes kLine's
		// current list and the arrows are recomputed for the new row count.
		if(null != subIndexAdapter && null != kLine) {
			subIndexAdapter.setDatas(kLine.getSelectedSubIndexs());
			subIndexAdapter.notifyDataSetChanged();
			updateArrowVisibility();
		}
	}

	/**
	 * Maps each FQ radio button to a kLine.drawFQType code: bfq gives 0, qfq gives 1 and hfq gives
	 * 2. It does nothing while kLine is null or for any other id.
	 */
	private class checkedChangeListenerFQ implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if (checkedId == R.id.rb_pb_kline_right_panel_bfq)
			{
				if(null == kLine)
					return;
				kLine.drawFQType(0);
			}
			else if (checkedId == R.id.rb_pb_kline_right_panel_qfq)
			{
				if(null == kLine)
					return;
				kLine.drawFQType(1);
			}
			else if (checkedId == R.id.rb_pb_kline_right_panel_hfq)
			{
				if(null == kLine)
					return;
				kLine.drawFQType(2);
			}
		}
	}

	/**
	 * 设置复权按钮是否可用
	 * @param ifFq true：有复权 false：无复权
	 */
	public void setFQEnable(boolean ifFq){

		// Checking bfq fires checkedChangeListenerFQ, so kLine redraws with type 0 before the
		// buttons are disabled.
		if(ifFq == false && !gpLayout){
			((RadioButton)this.findViewById(R.id.rb_pb_kline_right_panel_bfq)).setChecked(true);
		}

		for (int i = 0; i < fqRadioGroup.getChildCount(); i++) {
			fqRadioGroup.getChildAt(i).setEnabled(ifFq);
		}
	}
}
