/*
 * A video view that remembers which user's camera it currently shows, so callers can reuse or
 * retarget it. The previous frame is cleared whenever that target changes.
 */
package com.galrero.pbmobile.qualerex;

import android.content.Context;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.YUVView;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

/**
 * 显示一路视频，记下当前显示的是哪个用户的哪个摄像头
 */
public class PbYUVVideoView extends YUVView {
    private UsrVideoId usrVideoId = null;

    public PbYUVVideoView(Context context) {
        super(context);
    }

    public PbYUVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 换成别的视频或不显示(null)时清掉上一路的画面
     */
    public void setUsrVideoId(UsrVideoId id) {
        // clear() runs only when the target really changes. For example, A→B clears, A→null
        // clears, A→A keeps the frame, and null→null does nothing.
        if (id == null ? usrVideoId != null : !id.equals(usrVideoId)) {
            clear();
        }
        usrVideoId = id;
    }

    public UsrVideoId getUsrVideoId() {
        return usrVideoId;
    }

    /**
     * Returns this same view as its YUVView render target.
     */
    public YUVView getYUVRender() {
        return this;
    }
}
