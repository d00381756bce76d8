/*
 * Lists allotment-number records by reusing the winning-lots page unchanged, overriding only the
 * page id, the query function (9122) and the row adapter.
 */
package com.galrero.pbmobile.trade;

import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.adapter.PbXgsgPhListViewAdapter;

/**
 * 新股配号: 查询配号记录并列出
 */
public class PbXgsgPhFragment extends PbXgsgZqFragment {
    /** 新股配号查询 */
    public static final int FUNC_PHCX = 9122;

    @Override
    protected int getPageId() {
        return 802123;
    }

    @Override
    protected int getQueryFunction() {
        return FUNC_PHCX;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PbXgsgPhListViewAdapter(mActivity, rows, mBaseHandler);
    }
}
