// Stand-in for the video SDK's YUV render view com.qualerex.cloudroomvideosdk.YUVView. Without a
// camera no frame arrives: the view shows only its background and redraws when asked.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;

public class YUVView extends View {
	/** 清除画面；可在任意线程执行 */
	protected final Runnable mClearRunnable = this::postInvalidate;

	public YUVView(Context context) {
		super(context);
	}

	public YUVView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(byte[] buf, int w, int h) {
		postInvalidate();
	}

	public void clear() {
		mClearRunnable.run();
	}

	protected ScreenShareImg getDrawingImg() {
		return null;
	}
}
