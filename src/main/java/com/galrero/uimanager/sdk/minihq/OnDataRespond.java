package com.galrero.uimanager.sdk.minihq;

/**
 * 行情模块应答（已转成 JSON 文本）
 */
public interface OnDataRespond {

    /** 行情推送，functionId 500001 */
    void onHQDataPush(String json);

    /** 历史（K 线）应答，functionId 500002 */
    void onHistoryDataPush(String json);
}
