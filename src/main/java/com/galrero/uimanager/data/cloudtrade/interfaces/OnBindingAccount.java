/*
 * Callback signalling that account binding finished or was already in place.
 */
package com.galrero.uimanager.data.cloudtrade.interfaces;

/**
 * 交易账户绑定完成（或已绑定）时回调
 */
public interface OnBindingAccount {
    void onBindingComplete();
}
