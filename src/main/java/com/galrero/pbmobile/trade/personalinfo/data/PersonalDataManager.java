/*
 * Holds the observable state the personal-info layout binds to: an Editeable with the edit and
 * button flags, and a PersonalInfoBean with the user's details. The constructor reads from the
 * trade config whether editing is allowed, and setPersonalData copies one response record into the
 * bean.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

public class PersonalDataManager {
    public Editeable editeable;
    public PersonalInfoBean personalData;

    public PersonalDataManager() {
        editeable = new Editeable();
        personalData = new PersonalInfoBean();
        // A missing setting defaults to "1". canModified is true only for exactly "1", so "0" or
        // any other value turns it off.
        String canModify = PbGlobalData.getInstance().getTradeCfgIni().ReadString("userInfo", "canModify", "1");
        editeable.canModified.set(canModify.equals("1"));
    }

    public void setEditable(boolean isEditable) {
        editeable.isEditable.set(isEditable);
    }

    public void setPersonalData(JSONObject data) {

        // getAsString yields null for a key missing from the record, and that null is set as is.
        String customerId = data.getAsString("50");
        String cellNumber = data.getAsString("281");
        String tel = data.getAsString("414");
        String postCode = data.getAsString("930");
        String address = data.getAsString("929");
        String email = data.getAsString("920");

        personalData.customerId.set(customerId);
        personalData.cellNumber.set(cellNumber);
        personalData.tel.set(tel);
        personalData.postCode.set(postCode);
        personalData.address.set(address);
        personalData.email.set(email);

        // These three ID-card fields are assigned directly rather than through set.
        personalData.idCardName = data.getAsString("924");
        personalData.idCardNumber = data.getAsString("310");
        personalData.idCardType = data.getAsString("407");

    }
}
