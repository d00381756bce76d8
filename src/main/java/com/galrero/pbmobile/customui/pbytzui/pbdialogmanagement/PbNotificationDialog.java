/*
 * Shows a non-cancelable dialog that lists every notification bean in the map through
 * PbDialogViewHolder, which also draws the buttons and reports their clicks. With no queue set,
 * show() displays the dialog at once. After setDialogQueue, show() hands the dialog to
 * PbYTZDialogQueue, which calls showNow when its turn comes, and the dismiss listener reports back
 * so the queue can move on. setDialogQueue must be called before show() to have any effect.
 */
package com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.customui.pbytzui.PbNotificationBean;

import java.util.LinkedHashMap;

/**
 * 云通知弹窗：显示所给的全部通知；设了弹窗队列时，前一个弹窗关闭后才显示
 */
public class PbNotificationDialog extends Dialog {

    private final LinkedHashMap<Long, PbNotificationBean> notificationBeans;
    private final PbDialogViewHolder viewHolder;
    private PbYTZDialogQueue dialogQueue;

    public PbNotificationDialog(Context context, LinkedHashMap<Long, PbNotificationBean> notificationBeans) {
        super(context);
        // The queue reads the owner activity so it can finish the host page after the last dialog
        // closes; with a non-Activity context there is no owner to finish.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.notificationBeans = notificationBeans;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pb_ytz_notification_dialog);
        setCancelable(false);
        viewHolder = new PbDialogViewHolder(getWindow().getDecorView(), this);
        updateDialogContent();
        // Setting another dismiss listener later replaces this one, and the queue would then never
        // learn of the dismissal or show the next dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogQueue != null) {
                    dialogQueue.onDismissed(PbNotificationDialog.this);
                }
            }
        });
    }

    public void setDialogQueue(PbYTZDialogQueue dialogQueue) {
        this.dialogQueue = dialogQueue;
    }

    public PbNotificationDialog setButtonsShown(boolean left, boolean right) {
        viewHolder.setButtonsShown(left, right);
        return this;
    }

    public PbNotificationDialog setButtonsAppearance(boolean left, String leftText, boolean right, String rightText) {
        viewHolder.setButtonsAppearance(left, leftText, right, rightText);
        return this;
    }

    public void setOnClickListener(PbDialogViewHolder.OnButtonClickedListener listener) {
        viewHolder.setListener(listener);
    }

    /** 通知内容有变化（如取到截断消息的全文）时刷新 */
    public void updateDialogContent() {
        viewHolder.bind(notificationBeans.values());
    }

    @Override
    public void show() {
        if (dialogQueue != null) {
            dialogQueue.offer(this);
        } else {
            super.show();
        }
    }

    /**
     * Package-private entry for the queue: it calls super.show() directly, because calling show()
     * would offer the dialog to the queue again.
     */
    void showNow() {
        super.show();
    }
}
