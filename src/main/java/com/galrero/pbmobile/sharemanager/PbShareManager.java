/*
 * A share is set up by calling setDatas, then setCallback if needed, then show, all on the single
 * instance. setDatas rebuilds the destination list and drops any earlier callback, so setCallback
 * must come after it. show hands the window a copy of the list, so a later setDatas leaves an open
 * window unchanged.
 */
package com.galrero.pbmobile.sharemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentQQShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentWXShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbWeiBoShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享入口：按数据建分享目的地，弹出分享格子
 */
public class PbShareManager {

    /**
     * Created lazily under the class lock and shared by every caller.
     */
    private static PbShareManager instance;

    private final List<PbShareInterface> items = new ArrayList<>();
    private PbShareGridViewPopupWindow.onItemClick callback;

    public static synchronized PbShareManager getInstance() {
        if (instance == null) {
            instance = new PbShareManager();
        }
        return instance;
    }

    public PbShareManager setDatas(PbShareDataInterface... datas) {
        items.clear();
        // Reset here so a callback left from an earlier share never fires for the new data.
        callback = null;
        for (PbShareDataInterface data : datas) {
            if (data instanceof PbShareDataInterface.WxDataBean) {
                items.add(new PbTencentWXShare((PbShareDataInterface.WxDataBean) data));
            } else if (data instanceof PbShareDataInterface.QQDataBean) {
                items.add(new PbTencentQQShare((PbShareDataInterface.QQDataBean) data));
            } else if (data instanceof PbShareDataInterface.WeiboDataBean) {
                items.add(new PbWeiBoShare((PbShareDataInterface.WeiboDataBean) data));
            }
        }
        return this;
    }

    public PbShareManager setCallback(PbShareGridViewPopupWindow.onItemClick cb) {
        callback = cb;
        return this;
    }

    public PbShareGridViewPopupWindow show(View parent, Context context) {
        // The list is copied so clearing items on the next setDatas does not empty this window.
        PbShareGridViewPopupWindow window = new PbShareGridViewPopupWindow(new ArrayList<>(items), context);
        window.setOnShareCallBack(callback);
        // Shown at the bottom of the parent's window with zero offsets.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return window;
    }
}
