/*
 * List of futures-option positions that can be exercised, one row per PbOption with a button on
 * each row. getButtonText and onButtonClick are hooks, so a subclass can reuse the same rows with
 * a different button label and callback.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbOption;

import java.util.ArrayList;

/**
 * 期货期权可行权持仓: 名称, 持仓, 最新价, 浮动盈亏, 每行一个行权按钮
 */
public class PbQHQQTradeXQListViewAdapter extends BaseAdapter {

    public interface onXingQuannButtonClickListener {
        void onClickXingQuan(int position);
    }

    protected final Context mContext;
    private ArrayList<PbOption> mDatas;
    private onXingQuannButtonClickListener mListener;

    public PbQHQQTradeXQListViewAdapter(Context context, ArrayList<PbOption> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * This swaps the list without notifying; callers must call notifyDataSetChanged for the change
     * to show.
     */
    public void setDatas(ArrayList<PbOption> datas) {
        mDatas = datas;
    }

    public void setOnXingQuanButtonClickListener(onXingQuannButtonClickListener listener) {
        mListener = listener;
    }

    /** 按钮上的字 */
    protected int getButtonText() {
        return R.string.IDS_XingQuan;
    }

    /** 点了第 position 行的按钮 */
    protected void onButtonClick(int position) {
        if (mListener != null) {
            mListener.onClickXingQuan(position);
        }
    }

    @Override
    public int getCount() {
        // A null list shows as empty, with no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pb_qhqq_xq_listview_item, null);
        }
        PbOption option = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_xq_name)).setText(option.getMname());
        ((TextView) convertView.findViewById(R.id.tv_xq_cc)).setText(option.getMchicang());
        ((TextView) convertView.findViewById(R.id.tv_xq_price)).setText(option.getMlatestprice());
        ((TextView) convertView.findViewById(R.id.tv_xq_yk)).setText(option.getFudongyk());
        TextView button = (TextView) convertView.findViewById(R.id.btn_xq);
        button.setText(getButtonText());
        // Rows are recycled, so the listener is set again on every bind, capturing this row's
        // current position.
        button.setOnClickListener(v -> onButtonClick(position));
        return convertView;
    }
}
