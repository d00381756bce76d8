/*
 * Four observable flags for the personal-info screen: whether editing is allowed by config,
 * whether the inputs are editable, whether the modify button is clickable, and whether editing is
 * in progress.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

/**
 * 界面状态: 能否修改(配置), 输入框可编辑, 修改按钮可点, 是否处于编辑中
 */
public class Editeable {
    /**
     * Each field starts with a null value until it is set, so a binding must handle null before
     * the first set.
     */
    public ObservableField<Boolean> canModified = new ObservableField<>();
    public ObservableField<Boolean> isEditable = new ObservableField<>();
    public ObservableField<Boolean> isModifyBtnClickable = new ObservableField<>();
    public ObservableField<Boolean> isInEditingMode = new ObservableField<>();
}
