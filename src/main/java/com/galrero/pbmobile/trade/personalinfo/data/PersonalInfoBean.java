/*
 * Holds the user's personal info: the contact fields are observable for data binding, while the ID
 * card fields are plain strings used only for verification and submission.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.databinding.ObservableField;

/**
 * 用户信息: 界面双向绑定的联系方式, 以及只用于身份验证和提交的证件信息
 */
public class PersonalInfoBean {
    /**
     * ObservableField values start as null until filled.
     */
    public ObservableField<String> customerId = new ObservableField<>();
    public ObservableField<String> cellNumber = new ObservableField<>();
    public ObservableField<String> tel = new ObservableField<>();
    public ObservableField<String> postCode = new ObservableField<>();
    public ObservableField<String> address = new ObservableField<>();
    public ObservableField<String> email = new ObservableField<>();

    /**
     * These are not observable, so changes to them do not notify bound views.
     */
    public String idCardName;
    public String idCardNumber;
    public String idCardType;
}
