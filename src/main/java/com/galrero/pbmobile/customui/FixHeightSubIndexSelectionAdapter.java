/*
 * Extends the index selection adapter to pin each row at 40dp and cap the panel at four rows. It
 * exposes the row height, the row count and whether all indexes fit, for laying out the panel.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;

import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.utils.PbDisplayUtils;

import java.util.ArrayList;

/**
 * 竖屏指标面板用: 行高固定 40dp, 面板至多排 MAX_LAYOUT_COUNT 行, 指标更多时列表滚动(面板显示上下箭头)
 */
public class FixHeightSubIndexSelectionAdapter extends SubIndexSelectionAdapter {

    private static final int MAX_LAYOUT_COUNT = 4;

    public FixHeightSubIndexSelectionAdapter(Context context, ArrayList<PbIndexBean> datas, boolean gpLayout) {
        super(context, datas, gpLayout);
        // Overrides the height set by the superclass constructor, which must run first.
        mItemHeight = PbDisplayUtils.dp2px(context, 40);
    }

    /**
     * 行高固定, 不随列表高度变
     */
    @Override
    public void setListViewHeight(int listViewHeight) {
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * 面板上排出的行数
     */
    public int getLayoutCount() {
        return Math.min(getCount(), MAX_LAYOUT_COUNT);
    }

    /**
     * 指标未排满面板, 即全部可见、无需滚动
     */
    public boolean isIndexsNotFull() {
        // Exactly four indexes also returns true, since four rows fit; five or more means the list
        // scrolls.
        return getCount() <= MAX_LAYOUT_COUNT;
    }
}
