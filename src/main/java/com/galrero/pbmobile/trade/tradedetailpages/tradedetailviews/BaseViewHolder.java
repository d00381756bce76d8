/*
 * Base for holders that inflate one layout and keep handles to its child views for the trade
 * detail pages.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 视图持有者的基类: 加载 getViewResId() 的布局, 再由 assignViews 取控件, 最后 onFinishInstantiate
 */
public abstract class BaseViewHolder<T extends Context> {

    public final View rootView;
    protected final T mActivity;

    /**
     * assignViews and onFinishInstantiate run inside this constructor, before subclass field
     * initializers; a subclass field given an initializer would overwrite what assignViews stored.
     */
    protected BaseViewHolder(T context) {
        mActivity = context;
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied.
        rootView = LayoutInflater.from(context).inflate(getViewResId(), null);
        assignViews(rootView);
        onFinishInstantiate();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(listener);
    }

    protected void onFinishInstantiate() {
    }

    protected abstract void assignViews(View rootView);

    protected abstract int getViewResId();
}
