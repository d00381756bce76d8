/*
 * Receives messages from a handler: each one first passes through onPreProcessMsg, then goes to
 * the callback for its kind, which is a full reply, a repeated reply, a push, a timeout, a module
 * status or anything else.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;

import net.minidev.json.JSONObject;

/**
 * TradeDetailHandler 分发消息的监听接口
 * 参数依次为: 数据, 模块ID, 连接ID, 功能号, 包大小, 请求号, 错误码
 */
public interface OnHandlerMsgListener {

    /**
     * 预处理, 返回false时消息不再分发
     */
    boolean onPreProcessMsg(@Nullable JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    void onDataAllReturn(JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    void onDataRepReturn(JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    void onDataPush(JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    /**
     * jData may be null here, as in onPreProcessMsg, so implementations must check it before
     * reading fields.
     */
    void onDataTimeOut(@Nullable JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    /**
     * Also receives the Bundle attached to the status message.
     */
    void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);

    /**
     * Receives the raw Message so implementations can read fields not unpacked into the other
     * parameters.
     */
    void onOtherMsgReceived(Message msg, JSONObject jData, int moduleID, int cid, int funcNO, int packetSize, int requestNO, int errorCode);
}
