/*
 * Keeps notification dialogs in one process-wide queue. offer shows a dialog at once when none is
 * visible and appends it otherwise. onDismissed drops a waiting dialog that was dismissed; for the
 * current dialog it shows the next one in line, and when none is left it finishes the activity
 * that owned the dismissed dialog.
 */
package com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 通知弹窗队列：同一时间只显示一个弹窗，其余按到达顺序排队，前一个关闭后显示下一个；
 * 全部关闭后结束承载弹窗的页面
 */
public class PbYTZDialogQueue {

    private static PbYTZDialogQueue instance;

    private final LinkedList<PbNotificationDialog> waiting = new LinkedList<>();
    private PbNotificationDialog showing;

    /**
     * @param renew 为 true 时丢掉排队中的弹窗，重新开始
     */
    public static synchronized PbYTZDialogQueue getInstance(boolean renew) {
        if (instance == null || renew) {
            instance = new PbYTZDialogQueue();
        }
        return instance;
    }

    void offer(PbNotificationDialog dialog) {
        // 正在显示的弹窗的页面已结束时不再等它
        if (showing == null || !showing.isShowing() || showing.getOwnerActivity().isFinishing()) {
            showing = dialog;
            dialog.showNow();
        } else {
            waiting.add(dialog);
        }
    }

    void onDismissed(PbNotificationDialog dialog) {
        // A dialog dismissed before its turn is only taken off the waiting list, and the current
        // dialog stays as it is.
        if (dialog != showing) {
            waiting.remove(dialog);
            return;
        }
        showing = waiting.poll();
        if (showing != null) {
            showing.showNow();
        } else {
            Activity owner = dialog.getOwnerActivity();
            if (owner != null) {
                owner.finish();
            }
        }
    }
}
