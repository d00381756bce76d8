/*
 * Wraps a Dialog whose views exist only after builder(), so builder must be called before any
 * setter or show. The positive button runs the caller's listener and then dismisses.
 * startCountDown disables the button and ticks once a second on a main-thread Handler, labelling
 * it with the remaining seconds until it re-enables. dismiss and stopCounter clear every pending
 * tick.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 风险揭示书对话框: 标题、可滚动的正文和确认按钮; 未读过时确认按钮倒计时结束后才可点击
 */
public class PbRiskBookDialog {

    private final Context context;
    /**
     * Bound to the main looper, so ticks update the button on the UI thread whichever thread
     * starts the count.
     */
    private final Handler counterHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private Button posButton;
    private String posText = "";
    /**
     * Holds the seconds still to show; tick decrements it after writing each label.
     */
    private int secondsLeft;

    public PbRiskBookDialog(Context context) {
        this.context = context;
    }

    public PbRiskBookDialog builder() {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.pb_risk_book_dialog, null);
        titleView = (TextView) view.findViewById(R.id.tv_risk_book_title);
        msgView = (TextView) view.findViewById(R.id.tv_risk_book_msg);
        posButton = (Button) view.findViewById(R.id.btn_risk_book_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public PbRiskBookDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PbRiskBookDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public PbRiskBookDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 按钮文字末尾的"(秒数)"在倒计时中更新
     */
    public PbRiskBookDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Only parenthesised digits at the very end are removed. "OK(10)" is stored as "OK" while
        // the button shows "OK(10)" until the count rewrites it.
        posText = text.replaceAll("\\(\\d+\\)$", "");
        posButton.setText(text);
        // The listener runs first and the dialog closes afterwards; closing also stops the
        // countdown.
        posButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        return this;
    }

    public void setPosBtnEnable(boolean enable) {
        posButton.setEnabled(enable);
    }

    /**
     * 倒计时期间确认按钮不可点击, 按钮上显示剩余秒数
     */
    public void startCountDown(int seconds) {
        // Clearing first keeps a restarted count from running two tick chains at once.
        stopCounter();
        secondsLeft = seconds;
        setPosBtnEnable(false);
        // Posted rather than called directly. startCountDown(3) shows (3), (2) and (1) a second
        // apart, then posText, and re-enables the button about 3 s after the start.
        counterHandler.post(this::tick);
    }

    private void tick() {
        if (secondsLeft <= 0) {
            posButton.setText(posText);
            setPosBtnEnable(true);
            return;
        }
        // With posText OK and 3 seconds left, the label reads OK(3).
        posButton.setText(String.format("%s(%d)", posText, secondsLeft));
        secondsLeft--;
        // Each tick posts a new method reference, so removal relies on
        // removeCallbacksAndMessages(null) rather than on matching one runnable.
        counterHandler.postDelayed(this::tick, 1000);
    }

    public void stopCounter() {
        // Clears everything queued on this handler, which serves only this dialog's countdown.
        counterHandler.removeCallbacksAndMessages(null);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Returns false before builder has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        stopCounter();
        dialog.dismiss();
    }
}
