/*
 * Base for eligibility dialogs built with data binding. A subclass supplies the layout and fills
 * the binding. show() inflates and binds the layout, then displays it. The button handlers dismiss
 * the dialog before calling the listener the caller set.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.galrero.pbmobile.R;

/**
 * 适当性弹窗基类: 布局由子类给出并绑定, 按钮点击先关闭弹窗再回调
 */
public abstract class BaseEligibilityDialog<T extends ViewDataBinding> {

    public static class DialogContent {
        public ObservableField<String> content = new ObservableField<>();
    }

    protected final Activity activity;
    private final Dialog dialog;
    private View.OnClickListener onPositiveBtnClicked;
    private View.OnClickListener onNegativeBtnClicked;

    public BaseEligibilityDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getLayoutRes();

    public abstract void setupBinding(T binding);

    /**
     * These setters return the base type, so a subclass's own setters such as setContent must come
     * first in a chain.
     */
    public BaseEligibilityDialog<T> setOnPositiveBtnClicked(View.OnClickListener listener) {
        onPositiveBtnClicked = listener;
        return this;
    }

    public BaseEligibilityDialog<T> setOnNegativeBtnClicked(View.OnClickListener listener) {
        onNegativeBtnClicked = listener;
        return this;
    }

    public BaseEligibilityDialog<T> setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog<T> setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // A fresh binding is inflated on every show(), and setupBinding runs before the view is
        // attached.
        T binding = DataBindingUtil.inflate(LayoutInflater.from(activity), getLayoutRes(), null, false);
        setupBinding(binding);
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    public void onPosBtnClicked(View v) {
        // The dialog is dismissed before the callback, so the callback can safely open another
        // dialog.
        dialog.dismiss();
        if (onPositiveBtnClicked != null) {
            onPositiveBtnClicked.onClick(v);
        }
    }

    public void onNegBtnClicked(View v) {
        dialog.dismiss();
        if (onNegativeBtnClicked != null) {
            onNegativeBtnClicked.onClick(v);
        }
    }
}
