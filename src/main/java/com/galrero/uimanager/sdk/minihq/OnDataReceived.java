/*
 * Two callbacks, each receiving JSON text: one for pushed quotes and one for history data.
 */
package com.galrero.uimanager.sdk.minihq;

/**
 * 使用方（H5 页面）接收行情数据
 */
public interface OnDataReceived {

    void onHQDataPush(String json);

    void onHistoryDataPush(String json);
}
