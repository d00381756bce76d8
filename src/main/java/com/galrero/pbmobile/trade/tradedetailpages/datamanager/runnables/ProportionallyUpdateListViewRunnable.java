/*
 * Refreshes one list row in place. When run, it checks that the position is on screen and rebinds
 * the existing child view through the adapter's getView, leaving every other row untouched.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager.runnables;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 只刷新行情推送更新了的那一行(在屏幕上时), 不重绘整个列表
 */
public class ProportionallyUpdateListViewRunnable implements Runnable
{
    private final ListView listView;
    private final BaseAdapter adapter;
    private final int position;

    public ProportionallyUpdateListViewRunnable(ListView listView, BaseAdapter adapter, int position)
    {
        this.listView = listView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run()
    {
        int first = listView.getFirstVisiblePosition();
        if (position < first || position > listView.getLastVisiblePosition())
        {
            return;
        }
        // The child index counts from the first visible row: position 12 with 10 as the first
        // visible row is child 2.
        View row = listView.getChildAt(position - first);
        if (row != null && position < adapter.getCount())
        {
            adapter.getView(position, row, listView);
        }
    }
}
