/*
 * Supplies one centred TextView per indicator name. The row at the stored selection gets the
 * selected colour and the rest the unselected colour. Once setListViewHeight reports the list
 * height, each row is a quarter of it; before that, rows wrap their content. setDatas and
 * setSelection only store values, so the caller must trigger the redraw.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;

import java.util.ArrayList;

/**
 * K线指标面板的副图指标列表: 每行一个指标名, 选中行高亮; 横屏时行高为列表高度的 1/VISIBLE_ROWS.
 * gpLayout(个股版式)与其他版式的行在这里画法相同.
 */
public class SubIndexSelectionAdapter extends BaseAdapter {

    private static final int VISIBLE_ROWS = 4;

    protected final Context mContext;
    /**
     * May be null, which is treated as an empty list.
     */
    private ArrayList<PbIndexBean> mDatas;
    private int mSelection;
    /**
     * Stays 0 until setListViewHeight is called; 0 makes rows wrap their content.
     */
    protected int mItemHeight;

    public SubIndexSelectionAdapter(Context context, ArrayList<PbIndexBean> datas, boolean gpLayout) {
        mContext = context;
        mDatas = datas;
    }

    public void setDatas(ArrayList<PbIndexBean> datas) {
        mDatas = datas;
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    /**
     * 列表高度变了才重排各行
     */
    public void setListViewHeight(int listViewHeight) {
        // For example, 410 px gives 102 px rows, with the remainder dropped by integer division.
        // An unchanged result skips the refresh.
        int itemHeight = listViewHeight / VISIBLE_ROWS;
        if (itemHeight != mItemHeight) {
            mItemHeight = itemHeight;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This method only hands TextViews to the list, so a recycled view can be cast.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
        }
        // The layout params are reset on every bind, so recycled rows pick up a changed row
        // height.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mItemHeight > 0 ? mItemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(mDatas.get(position).name);
        view.setTextColor(mContext.getResources().getColor(position == mSelection ? R.color.pb_widgets_selected : R.color.pb_widgets_unselected));
        return view;
    }
}
