/*
 * Packs one notification into a single-entry map keyed by its message id, and starts the dialog
 * activity with that map as an extra.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.content.Context;
import android.content.Intent;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;

import java.util.LinkedHashMap;

/**
 * 前台收到的云通知：交给通知弹窗页显示，弹窗页已在栈顶时由它的 onNewIntent 接着显示
 */
public class PbNotificationWrapper {

    private final Context context;
    private final PbNotificationBean notificationBean;

    public PbNotificationWrapper(Context context, PbNotificationBean notificationBean) {
        this.context = context;
        this.notificationBean = notificationBean;
    }

    public void showDialog() {
        // A LinkedHashMap is Serializable, so it can go into the Intent, and it is the same type
        // that getNotificationMapFromIntent reads back.
        LinkedHashMap<Long, PbNotificationBean> map = new LinkedHashMap<>();
        map.put(PbSTD.StringToLong(notificationBean.msgId), notificationBean);
        Intent intent = new Intent(context, PbYTZDialogManagementActivity.class);
        intent.putExtra(PbYTZUtils.NOTIFICATION_MAP_KEY, map);
        // NEW_TASK allows starting from a non-Activity context. SINGLE_TOP delivers to the
        // existing dialog activity when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
