/*
 * Grid that reorders items by dragging. A long press on a real item records its position; move
 * events then swap it into whichever cell is under the finger, until the finger lifts or the
 * gesture is cancelled.
 */
package com.galrero.pbmobile.hq.myhq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;

/**
 * 用户选中市场的格子：长按一格后拖动，经过的格子与它换位（PbDragAdapter.exchange），松手结束；空占位项不能拖。
 */
public class PbDragGridView extends PbMyGridView {
	private int dragPosition = INVALID_POSITION;

	public PbDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener((parent, view, position, id) -> {
			PbMineHQModel model = ((PbDragAdapter) getAdapter()).getItem(position);
			if (model == null || model.shortName.isEmpty()) {
				return false;
			}
			dragPosition = position;
			// Stops a parent such as the ScrollView from taking the move events while the drag
			// lasts.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != dragPosition) {
				((PbDragAdapter) getAdapter()).exchange(dragPosition, to);
				// Tracking the new position keeps later moves relative to it: e.g. dragging from 0
				// over cell 2 turns [A,B,C] into [B,C,A], and the drag goes on from 2.
				dragPosition = to;
			}
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragPosition = INVALID_POSITION;
		}
		return super.onTouchEvent(ev);
	}
}
