/*
 * Adds a text header as row 0 whose top padding follows the finger, so it grows from zero height
 * as the user pulls down at the top of the list. The state moves from DONE through PULL or
 * RELEASE: a pull of at least the header's height marks RELEASE, and lifting then shows the
 * refreshing text and calls onRefresh. The header stays open until onRefreshComplete collapses it.
 * Every event is still passed to ListView, so normal scrolling keeps working.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表: 第 0 行是刷新提示头(平时藏在顶上), 在列表顶部下拉超过其高度后松手即回调 onRefresh,
 * 数据更新后由页面调用 onRefreshComplete 收起.
 */
public class PbTListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView headView;
    private final int headHeight;
    private int state = STATE_DONE;
    private boolean recording;
    private float startY;
    private OnRefreshListener refreshListener;

    public PbTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        // Sets 12 dp of padding top and bottom, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        headView.setPadding(0, padding, 0, padding);
        headView.setText("下拉刷新");
        // An unspecified measure gives the natural height, which includes both paddings.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        setHeadOffset(-headHeight);
        // Added as not selectable, so the header row takes no clicks.
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Also used internally to cancel a pull that did not reach RELEASE. After a refresh, the page
     * must call this; until then the header stays open and new pulls are ignored, because state
     * stays REFRESHING.
     */
    public void onRefreshComplete() {
        state = STATE_DONE;
        headView.setText("下拉刷新");
        setHeadOffset(-headHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull only counts if it starts while the header row is the first visible row
                // and no refresh is running.
                recording = getFirstVisiblePosition() == 0 && state != STATE_REFRESHING;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving the drag makes the header follow at half speed. With headHeight 60, a
                // 150 px drag gives pulled 75, the RELEASE state and a top offset of 15.
                int pulled = (int) (ev.getY() - startY) / 2;
                if (recording && pulled > 0) {
                    state = pulled >= headHeight ? STATE_RELEASE : STATE_PULL;
                    headView.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    setHeadOffset(pulled - headHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no listener, a RELEASE lift falls through to the next branch and just
                // collapses the header.
                if (recording && state == STATE_RELEASE && refreshListener != null) {
                    state = STATE_REFRESHING;
                    headView.setText("正在刷新...");
                    // Offset 0 holds the header at exactly its natural height while the refresh
                    // runs.
                    setHeadOffset(0);
                    refreshListener.onRefresh();
                } else if (recording && state != STATE_REFRESHING) {
                    onRefreshComplete();
                }
                recording = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Top padding becomes top plus the fixed bottom padding. The natural height is both paddings
     * plus the text, so an offset of minus headHeight leaves zero visible height, and an offset of
     * pulled minus headHeight leaves exactly pulled pixels.
     */
    private void setHeadOffset(int top) {
        headView.setPadding(0, top + headView.getPaddingBottom(), 0, headView.getPaddingBottom());
    }
}
