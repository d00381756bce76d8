/*
 * Holds the name and ID card number typed in for verification, as observable fields for two-way
 * binding.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

/**
 * 修改信息前输入的姓名和身份证号
 */
public class VerifyBean {
    public ObservableField<String> idCardName = new ObservableField<>();
    public ObservableField<String> idCardNum = new ObservableField<>();
}
