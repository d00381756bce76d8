/*
 * Keeps horizontal scrolling in step across the header and the rows through the hosting
 * PbBaseActivity, but only when the view's context is itself a PbBaseActivity.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.galrero.pbmobile.PbBaseActivity;

/**
 * 列表的表头和各行共用的横向滚动视图: 手指拖动的那个记为页面的 mTouchView,
 * 它滚动时由页面的 onScrollChanged 让其他行跟着滚到同一位置.
 */
public class PbCHScrollView extends HorizontalScrollView {

    public PbCHScrollView(Context context) {
        super(context);
    }

    public PbCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch, not just a drag, marks this view as the one that leads the scrolling.
        if (getContext() instanceof PbBaseActivity) {
            ((PbBaseActivity) getContext()).mTouchView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the view touched last forwards its scroll; rows moved by the page fail this check,
        // so their scrolling is not echoed back.
        if (getContext() instanceof PbBaseActivity && ((PbBaseActivity) getContext()).mTouchView == this) {
            ((PbBaseActivity) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }
}
