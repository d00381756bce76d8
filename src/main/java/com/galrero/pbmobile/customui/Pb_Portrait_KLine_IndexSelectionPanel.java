/*
 * Portrait popup panel that lists kLine's selected sub-indexes so the user can pick the one the
 * chart draws, plus an entry that opens the indicator settings screen. initView inflates the
 * right-panel layout at a fixed width and seeds a fixed-height adapter from kLine, so kLine must
 * already be set. getTotalHeight and getTotalWidth derive the panel's size from the dp fields and
 * the adapter's row metrics. Item clicks and the settings entry also notify an optional host
 * listener. The scroll arrows appear only while the adapter's isIndexsNotFull returns false.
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

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.utils.PbDisplayUtils;

import java.util.ArrayList;

public class Pb_Portrait_KLine_IndexSelectionPanel extends LinearLayout {

    protected Context mContext;

    private PbKLineView.KLine kLine;
    FixHeightSubIndexSelectionAdapter subIndexAdapter;

    ListView listView;
    ImageView upArrow;
    ImageView downArrow;
    View settingLayout;

    private boolean gpLayout = true;
    /**
     * All four sizes are in dp and are converted with PbDisplayUtils.dp2px; panelWidthDp sizes
     * both the inflated layout and getTotalWidth.
     */
    int panelWidthDp = 60;
    int headerHeightDp = 40;
    int marginDp = 10;
    int extraMarginDp = 10;

    public Pb_Portrait_KLine_IndexSelectionPanel(Context context) {
        super(context);
        this.mContext = context;
    }

    public Pb_Portrait_KLine_IndexSelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView();
    }

    public Pb_Portrait_KLine_IndexSelectionPanel(Context context, PbKLineView.KLine kLineView, boolean gpLayout) {
        super(context);
        this.mContext = context;
        this.kLine = kLineView;
        this.gpLayout = gpLayout;
        initView();
    }

    /**
     * Header plus item height times layout count, plus marginDp + extraMarginDp (20dp) only when
     * isIndexsNotFull is false. Example at a density where dp2px doubles values: header 80, item
     * height 90 times count 4 gives 360, margin 40, total 480.
     */
    public int getTotalHeight() {
        int headerHeight = PbDisplayUtils.dp2px(mContext, headerHeightDp);
        int bottomMargin = 0;
        if (!subIndexAdapter.isIndexsNotFull()) {
            bottomMargin = PbDisplayUtils.dp2px(mContext, marginDp + extraMarginDp);
        }
        int listViewHeight = subIndexAdapter.getItemHeight() * subIndexAdapter.getLayoutCount();

        return headerHeight + listViewHeight + bottomMargin;
    }

    /**
     * Matches the width given to the inflated layout in initView.
     */
    public int getTotalWidth() {
        return PbDisplayUtils.dp2px(mContext, panelWidthDp);
    }

    /**
     * Set by the host. It is called on settings clicks before the settings screen opens, and on
     * item clicks after the selection is applied.
     */
    View.OnClickListener clickListener;
    public void setViewOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void initView() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // gpLayout only reaches the adapter here; the same layout is inflated and added on each
        // initView call.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View linearLayout = inflater.inflate(R.layout.pb_kline_radiobutton_right_panel, null);
        this.addView(linearLayout);
        // The params exist only after addView supplies defaults for the parentless root; the width
        // is pinned to panelWidthDp instead of filling the parent.
        ViewGroup.LayoutParams layoutParam = linearLayout.getLayoutParams();
        layoutParam.width = PbDisplayUtils.dp2px(mContext, panelWidthDp);
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(layoutParam);

        settingLayout = linearLayout.findViewById(R.id.indicator_setting_layout);
        if (null != settingLayout) {
            settingLayout.setOnClickListener(this::onSettingClick);
        }

        upArrow = linearLayout.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = linearLayout.findViewById(R.id.pb_detail_kline_downarrow);

        listView = linearLayout.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // This call fails if kLine is still null.
        ArrayList<PbIndexBean> subIndexs = kLine.getSelectedSubIndexs();
        subIndexAdapter = new FixHeightSubIndexSelectionAdapter(getContext(), subIndexs, gpLayout);
        listView.setAdapter(subIndexAdapter);
        listView.setOnItemClickListener(this::onSubIndexItemClick);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
        // Sets the starting arrow state before the list has laid out any rows.
        updateArrowVisibility();

        // The registered callback has an empty body, so layout passes do not push the list height
        // into the adapter; only setListViewHeight does.
        getViewTreeObserver().addOnGlobalLayoutListener(Pb_Portrait_KLine_IndexSelectionPanel::onLayoutReady);
    }

    private void onSettingClick(View view) {
        if (null != clickListener) {
            clickListener.onClick(view);
        }
        ((Activity)getContext()).startActivityForResult(
                new Intent(getContext(), PbIndicatorSettingActivity.class), 100);
    }

    /**
     * The host listener runs last, so it sees the selection already applied to the adapter and
     * kLine.
     */
    private void onSubIndexItemClick(AdapterView parent, View view, int position, long id)
    {
        subIndexAdapter.setSelection(position);
        kLine.setSelectedSubIndexPosition(position);
        kLine.invalidate();
        subIndexAdapter.notifyDataSetInvalidated();
        if (null != clickListener) {
            clickListener.onClick(view);
        }
    }

    private void updateArrowVisibility() {
        // With no adapter, or when isIndexsNotFull is true, both arrows become GONE and take no
        // space. Otherwise the up arrow shows while rows are hidden above, and the down arrow
        // hides once the end of the list fits.
        if (subIndexAdapter != null && !subIndexAdapter.isIndexsNotFull()) {
            if (listView.getFirstVisiblePosition() == 0) {
                View firstVisibleView = listView.getChildAt(0);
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

            if (isLastItemVisible(listView)) {
                downArrow.setVisibility(View.INVISIBLE);
            } else {
                downArrow.setVisibility(View.VISIBLE);
            }
        } else {
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.GONE);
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
            // Example: with 3 items, lastItemPosition is 2; if rows 0 and 1 are visible, 1 passes
            // the test, childIndex is 1, and row 1's bottom is compared.
            final int childIndex = lastVisiblePosition - lst.getFirstVisiblePosition();
            final int childCount = lst.getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = lst.getChildAt(index);
            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll", " last child bottom:" + lastVisibleChild.getBottom() + " top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll", " list view bottom:" + lst.getBottom() + " top:" + lst.getTop());
                // Child coordinates are relative to the list, so bottom minus top is the list's
                // height.
                return lastVisibleChild.getBottom() <= lst.getBottom() - lst.getTop();
            }
        }

        // Also returned for a missing or empty adapter and when more than one row lies below.
        return false;
    }

    public void setSelection(int position) {
        subIndexAdapter.setSelection(position);
        subIndexAdapter.notifyDataSetInvalidated();
        // Posting runs the scroll after the row rebuild just requested.
        listView.post(() -> scrollToPosition(position));
    }

    private void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    public void setListViewHeight(int listViewHeight) {
        if (null != subIndexAdapter) {
            subIndexAdapter.setListViewHeight(listViewHeight);

        }
    }

    /**
     * Reloads kLine's selected sub-indexes and recomputes the arrows; does nothing while the
     * adapter or kLine is null.
     */
    public void updateData(){
        updateSubIndexList();
    }

    private void updateSubIndexList() {
        if(null != subIndexAdapter && null != kLine) {
            subIndexAdapter.setDatas(kLine.getSelectedSubIndexs());
            subIndexAdapter.notifyDataSetChanged();
            updateArrowVisibility();
        }
    }

    /**
     * Static with an empty body, so it cannot reach the list or the adapter.
     */
    private static void onLayoutReady() {
    }


}
