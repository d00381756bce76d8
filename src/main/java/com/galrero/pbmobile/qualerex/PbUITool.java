/*
 * Shows a blocking progress dialog and an OK/Cancel message dialog for video screens. At most one
 * progress dialog is tracked at a time, in a static field shared by all activities. Each progress
 * dialog is tied to its owner activity, so only that activity can hide it.
 */
package com.galrero.pbmobile.qualerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * 视频界面的进度框和确认框
 */
public class PbUITool {
    /**
     * The one tracked progress dialog, or null when none is showing; it is set by
     * showProcessDialog and cleared by hideProcessDialog.
     */
    private static ProgressDialog processDialog = null;

    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    private PbUITool() {
    }

    public static void showProcessDialog(Activity activity, String text) {
        // Any dialog this activity is already showing is dismissed first, so repeated calls never
        // stack dialogs.
        hideProcessDialog(activity);
        // A finishing activity can't show a window, so nothing is shown and processDialog stays
        // null.
        if (activity.isFinishing()) {
            return;
        }
        processDialog = new ProgressDialog(activity);
        processDialog.setOwnerActivity(activity);
        processDialog.setMessage(text);
        processDialog.setCancelable(false);
        processDialog.show();
    }

    public static void hideProcessDialog(Activity activity) {
        // A call from a different activity does nothing, so one screen can't close another
        // screen's dialog.
        if (processDialog != null && processDialog.getOwnerActivity() == activity) {
            processDialog.dismiss();
            processDialog = null;
        }
    }

    /**
     * The dialog can't be cancelled, so one of the callback's two methods is always called when
     * the user closes it.
     */
    public static void showMessageDialog(Activity activity, String text, final ConfirmDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onOk())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}
