/*
 * Wraps a themed Dialog whose views exist only after builder() inflates the layout, so builder()
 * must come before clear, any setter or getEditText. Each section starts hidden and becomes
 * visible only when its setter is called. A button runs the caller's listener and then dismisses.
 * clear and reSetSelfDefinedTenTxt return the views to the hidden state so the dialog can be
 * reused.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * 通用提示对话框: 标题、内容(或"标签:值"行、输入框)和至多两个按钮, 点按钮先回调再关闭.
 * new PbAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show();
 * 同一实例可 clear() 后重新填写再 show().
 */
public class PbAlertDialog {

    private final Context context;
    private final Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private LinearLayout selfDefinedLayout;
    private EditText editText;
    private Button negButton;
    private Button posButton;

    public PbAlertDialog(Context context) {
        this.context = context;
        // Because the Dialog is created here, cancel flags and a dismiss listener set before
        // builder() still take effect.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
    }

    public PbAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_alert_dialog, null);
        titleView = (TextView) view.findViewById(R.id.tv_alert_title);
        msgView = (TextView) view.findViewById(R.id.tv_alert_msg);
        selfDefinedLayout = (LinearLayout) view.findViewById(R.id.ll_alert_self_defined);
        editText = (EditText) view.findViewById(R.id.edit_alert);
        negButton = (Button) view.findViewById(R.id.btn_alert_neg);
        posButton = (Button) view.findViewById(R.id.btn_alert_pos);
        // Replaces any earlier content view, so calling builder again discards the previous views
        // and button listeners.
        dialog.setContentView(view);
        clear();
        return this;
    }

    /**
     * 清空标题、内容、输入框和按钮, 以便重新填写
     */
    public void clear() {
        titleView.setVisibility(View.GONE);
        msgView.setVisibility(View.GONE);
        // Puts the alignment back to centred in case setTzxxMsg left it aligned to the start.
        msgView.setGravity(Gravity.CENTER);
        reSetSelfDefinedTenTxt();
        editText.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
    }

    public PbAlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public PbAlertDialog setMsg(CharSequence msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 通知消息: 多行长文, 左对齐
     */
    public PbAlertDialog setTzxxMsg(String msg) {
        setMsg(msg);
        // Applied after setMsg so that the start alignment overrides the centred default from
        // clear.
        msgView.setGravity(Gravity.START);
        return this;
    }

    /**
     * 自定义内容: texts 依次为标签、值, 每对一行
     */
    public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> texts) {
        // Earlier rows are removed first, so repeated calls replace the rows rather than append to
        // them.
        reSetSelfDefinedTenTxt();
        // Steps by two over complete pairs: five strings give two rows and the fifth is ignored,
        // and an empty list shows a visible but empty section.
        for (int i = 0; i + 1 < texts.size(); i += 2) {
            View row = LayoutInflater.from(context).inflate(R.layout.pb_alert_dialog_item, selfDefinedLayout, false);
            ((TextView) row.findViewById(R.id.tv_alert_item_label)).setText(texts.get(i));
            ((TextView) row.findViewById(R.id.tv_alert_item_value)).setText(texts.get(i + 1));
            selfDefinedLayout.addView(row);
        }
        selfDefinedLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public void reSetSelfDefinedTenTxt() {
        selfDefinedLayout.removeAllViews();
        selfDefinedLayout.setVisibility(View.GONE);
    }

    /**
     * 显示输入框, 初始内容为 text
     */
    public PbAlertDialog setEdit(String text) {
        editText.setText(text);
        // Places the cursor after the initial text.
        editText.setSelection(editText.getText().length());
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns the current text even when the input box is hidden.
     */
    public String getEditText() {
        return editText.getText().toString();
    }

    public PbAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posButton, text, listener);
        return this;
    }

    public PbAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener; a null listener just dismisses the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismisses after the listener, so the listener runs while the dialog is still
            // showing.
            dismiss();
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Also fires for dismissals caused by a button, since those go through dismiss.
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
