/*
 * Same rows as the exercisable-positions list, but the button reads "give up" and reports to its
 * own listener.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;

import java.util.ArrayList;

/**
 * 期货期权可放弃行权的持仓: 与行权持仓同样的行, 按钮为放弃行权
 */
public class PbTradeFQXQListViewAdapter extends PbQHQQTradeXQListViewAdapter {

    public interface onFangQiXQClickListener {
        void onClickFangQiXQ(int position);
    }

    private onFangQiXQClickListener mFQListener;

    public PbTradeFQXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        super(context, datas);
    }

    public void setOnFangQiXQClickListener(onFangQiXQClickListener listener) {
        mFQListener = listener;
    }

    @Override
    protected int getButtonText() {
        return R.string.IDS_FangQi;
    }

    /**
     * Only mFQListener is called here; a listener set through setOnXingQuanButtonClickListener
     * never fires for this adapter.
     */
    @Override
    protected void onButtonClick(int position) {
        if (mFQListener != null) {
            mFQListener.onClickFangQiXQ(position);
        }
    }
}
