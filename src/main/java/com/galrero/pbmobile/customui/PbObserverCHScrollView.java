/*
 * Tracks horizontal scrolling in two ways. Touch moves report TOUCH_SCROLL. After the finger
 * lifts, a runnable samples the scroll offset every 50 ms: it reports FLING while the offset still
 * changes, and IDLE plus onScrollStoped once two samples match. Separately, every scroll change
 * reports left edge, right edge or middle. Nothing is reported until a listener is set, and touch
 * events still reach the parent class.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可监听滚动状态的横向滚动视图: 拖动中为 TOUCH_SCROLL, 松手后仍在滚为 FLING, 停下为 IDLE 并回调 onScrollStoped
 */
public class PbObserverCHScrollView extends PbCHScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);

        void onScrollStoped();

        /** 滚到最左、最右或两者之间（箭头提示哪边还有列） */
        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    private static final int CHECK_INTERVAL_MS = 50;

    private ScrollViewListener scrollViewListener;
    private int lastScrollX;
    /**
     * Compares the offset with the sample taken 50 ms earlier. For example, 120 then 120 ends
     * polling with IDLE, while 120 then 180 reports FLING, stores 180 and checks again.
     */
    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                scrollViewListener.onScrollChanged(ScrollType.IDLE);
                scrollViewListener.onScrollStoped();
                return;
            }
            lastScrollX = getScrollX();
            scrollViewListener.onScrollChanged(ScrollType.FLING);
            postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public PbObserverCHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a child there is no content width to compare against.
        if (scrollViewListener == null || getChildCount() == 0) {
            return;
        }
        // Right edge means the visible window reaches the child's end. With view width 300 and
        // child width 900, l = 600 gives 600 + 300 >= 900.
        if (l <= 0) {
            scrollViewListener.onScrollToLeftEdge();
        } else if (l + getWidth() >= getChildAt(0).getWidth()) {
            scrollViewListener.onScrollToRightEdge();
        } else {
            scrollViewListener.onScrollToMiddle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollViewListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A new drag cancels any pending stop check, so IDLE is not reported while the
                    // finger still moves.
                    removeCallbacks(stopChecker);
                    scrollViewListener.onScrollChanged(ScrollType.TOUCH_SCROLL);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Sampling the offset at lift means a release with no fling is reported IDLE
                    // on the first check, 50 ms later.
                    lastScrollX = getScrollX();
                    postDelayed(stopChecker, CHECK_INTERVAL_MS);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
