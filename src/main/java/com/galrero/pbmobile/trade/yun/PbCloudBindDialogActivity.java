/*
 * Hosts the prompt dialogs for account binding: it reads extras from its launching Intent and
 * shows a bind prompt, a plain error alert or an authorization error alert for whichever extras
 * are present. The user's choice is reported to the PbBindAccountManager singleton. Every button
 * handler and each error dialog's dismiss listener finishes the activity, and back presses are
 * ignored, so the screen stays up until a dialog button is used.
 */
package com.galrero.pbmobile.trade.yun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;

/**
 * 交易云绑定等Dialog
 */
public class PbCloudBindDialogActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_cloud_dialog_bind_activity);

        // Each show method returns early when its own extra is missing. Normally one dialog
        // appears, but an Intent carrying several of these extras stacks several dialogs.
        Intent intent = getIntent();
        showBindDialog(intent);
        showErrorDialog(intent);
        showAuthErrorDialog(intent);
    }

    /**
     * Shows only when the "errMsg" extra is non-empty; null and "" both skip the dialog.
     */
    private void showErrorDialog(Intent intent) {
        String errMsg = intent.getStringExtra("errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }

        PbAlertDialog errAlert = new PbAlertDialog(this);
        // Finishing on dismiss ends the activity however the dialog closes, not only through its
        // button.
        errAlert.setOnDismissListener(this::onErrorDialogDismiss);
        errAlert.builder()
                .setMsg(errMsg)
                .setNegativeButton("确定", v -> onErrorDialogConfirm(errAlert, v))
                .setCancelable(false)
                .setTitle("提示")
                .show();
    }

    private void onErrorDialogDismiss(DialogInterface dialogInterface) {
        PbCloudBindDialogActivity.this.finish();
    }

    private void onErrorDialogConfirm(PbAlertDialog errAlert, View v) {
        errAlert.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * Same pattern as showErrorDialog, but keyed on "auth_errMsg". Its one button reports a
     * registration confirmation instead of only closing.
     */
    private void showAuthErrorDialog(Intent intent) {
        String errMsg = intent.getStringExtra("auth_errMsg");
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }

        PbAlertDialog errAlert = new PbAlertDialog(this);
        errAlert.setOnDismissListener(this::onAuthErrorDialogDismiss);
        errAlert.builder()
                .setMsg(errMsg)
                .setNegativeButton("重新连接", v -> onAuthErrorRetry(errAlert, v))
                .setCancelable(false)
                .setTitle("提示")
                .setMsg(errMsg)
                .show();
    }

    private void onAuthErrorDialogDismiss(DialogInterface dialogInterface) {
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * The manager is notified before the dialog is dismissed, so the call runs before the dismiss
     * listener finishes the activity.
     */
    private void onAuthErrorRetry(PbAlertDialog errAlert, View v) {
        PbBindAccountManager.getInstance().onUserConfirmRegister();
        errAlert.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * A null "current_user_info" parcelable means no bind prompt is wanted, so the dialog texts
     * are never read. Empty text extras fall back to the built-in message and button label.
     */
    private void showBindDialog(Intent intent) {
        PbBindAccountManager.BasicUserInfo currentUserInfo = intent.getParcelableExtra("current_user_info");
        if (currentUserInfo == null) {
            return;
        }

        PbAlertDialog dialog = new PbAlertDialog(this);
        String dialogContentText = intent.getStringExtra("dialog_content");
        if (TextUtils.isEmpty(dialogContentText)) {
            dialogContentText = "是否绑定当前的交易账号";
        }
        String dialogPositiveButtonText = intent.getStringExtra("positive_btn_content");
        if (TextUtils.isEmpty(dialogPositiveButtonText)) {
            dialogPositiveButtonText = "绑定";
        }

        // Without "isReplace", bindID is the fixed "-1". With isReplace=true and bindID="7", the
        // manager receives (true, user, "7"). A replace request that lacks "bindID" passes null.
        boolean isReplace = intent.getBooleanExtra("isReplace", false);
        String bindID = isReplace ? intent.getStringExtra("bindID") : "-1";

        // Cancelable(false) and setCanceledOnTouchOutside(false) mean only the two buttons can
        // close this prompt. No dismiss listener is set here, so each button finishes the activity
        // itself.
        dialog.builder().setCancelable(false)
                .setMsg(dialogContentText)
                .setPositiveButton(dialogPositiveButtonText, v -> onBindConfirm(isReplace, currentUserInfo, bindID, dialog, v))
                .setNegativeButton("取消", v -> onBindCancel(currentUserInfo, dialog, v))
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Hands the replace flag, user info and bind id captured when the dialog was built to the
     * manager, then closes the dialog and the activity.
     */
    private void onBindConfirm(boolean isReplace, PbBindAccountManager.BasicUserInfo currentUserInfo, String bindID, PbAlertDialog dialog, View v) {
        PbBindAccountManager.getInstance().onUserConfirmBind(isReplace, currentUserInfo, bindID);
        dialog.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    /**
     * Reports the cancel with the same user info, so the manager can tell which prompt was
     * declined.
     */
    private void onBindCancel(PbBindAccountManager.BasicUserInfo currentUserInfo, PbAlertDialog dialog, View v) {
        PbBindAccountManager.getInstance().onUserCancel(currentUserInfo);
        dialog.dismiss();
        PbCloudBindDialogActivity.this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras instead of the launch
        // Intent. Only the plain error and bind dialogs are checked on this path; "auth_errMsg" is
        // not.
        setIntent(intent);

        showErrorDialog(getIntent());
        showBindDialog(getIntent());
    }

    /**
     * super is not called, so the back key neither closes a dialog nor finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // 禁止点击返回关闭
    }
}
