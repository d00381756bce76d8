/*
 * Base for list adapters whose rows come from a JSONArray. setResultData replaces the array and
 * refreshes the list. getView reuses row views by keeping the ViewHolder in the view's tag, while
 * subclasses create the holder and fill it for each item. A null array counts as an empty list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;

/**
 * 交易列表Adapter的基类: 每行一个 ViewHolder, 数据为 JSONArray
 */
public abstract class BaseTradeAdapter<DATA, V extends BaseViewHolder<C>, C extends Context> extends BaseAdapter {

    /**
     * 各Adapter在后台拼接显示内容的线程
     */
    protected static final ExecutorService processingPool = Executors.newSingleThreadExecutor();

    protected final C c;
    protected final C mContext;
    protected JSONArray dataSets;
    /**
     * 列表未在滚动时为true
     */
    protected boolean isListViewIdle = true;

    public BaseTradeAdapter(C context) {
        c = context;
        mContext = context;
    }

    /**
     * The array is kept by reference; null is allowed and shows an empty list.
     */
    public void setResultData(JSONArray data) {
        dataSets = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSets == null ? 0 : dataSets.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public DATA getItem(int position) {
        // The cast is unchecked. An element of another type is not caught here, but where the
        // caller uses it as DATA; this needs dataSets to be non-null.
        return (DATA) dataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder;
        // A new row builds its holder once and stores it in the tag, so a recycled row gets the
        // holder back without looking its views up again. otherInitOptionForView also runs once
        // per new row only.
        if (convertView == null) {
            holder = getItemViewHolder(c);
            convertView = holder.rootView;
            convertView.setTag(holder);
            otherInitOptionForView(holder);
        } else {
            holder = (V) convertView.getTag();
        }
        DATA item = getItem(position);
        // A null item is not bound, so a recycled row keeps the content it showed before.
        if (item != null) {
            onGetViewFinishedConvertingView(holder, item, position, convertView, parent);
        }
        return convertView;
    }

    /**
     * 新建行视图后的额外设置
     */
    protected void otherInitOptionForView(@NonNull V holder) {
    }

    protected abstract V getItemViewHolder(C context);

    protected abstract void onGetViewFinishedConvertingView(V holder, @NonNull DATA item, int position, View view, ViewGroup parent);
}
