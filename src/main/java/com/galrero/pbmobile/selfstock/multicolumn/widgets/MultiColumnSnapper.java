/*
 * Replaces the default center snap with top snap: the chosen cell is the one whose top edge is
 * nearest the list's top padding, and it is scrolled so its top meets that edge.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 多股同列停下时让一行格子的上沿对齐列表上沿，一屏总是整三行。
 */
public class MultiColumnSnapper extends LinearSnapHelper {

	@Override
	public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
		OrientationHelper helper = OrientationHelper.createVerticalHelper(layoutManager);
		// No horizontal scroll is needed. A positive distance means the cell is below the top and
		// the list scrolls down by that amount.
		return new int[] {0, helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()};
	}

	@Override
	public View findSnapView(RecyclerView.LayoutManager layoutManager) {
		OrientationHelper helper = OrientationHelper.createVerticalHelper(layoutManager);
		View closest = null;
		int closestDistance = Integer.MAX_VALUE;
		// Only attached children are checked. Both directions count the same, and on a tie the
		// first child in layout order wins.
		for (int i = 0; i < layoutManager.getChildCount(); i++) {
			View child = layoutManager.getChildAt(i);
			int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
			if (distance < closestDistance) {
				closestDistance = distance;
				closest = child;
			}
		}
		return closest;
	}
}
