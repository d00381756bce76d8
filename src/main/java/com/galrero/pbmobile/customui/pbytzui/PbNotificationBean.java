/*
 * Carries one cloud notification and is Serializable, so it can travel inside an Intent. The push
 * constructor copies its arguments, then reads pop, status, market and code from the message JSON.
 * When the message is null or does not parse to a JSON object, those fields keep their defaults:
 * needPopup false, market 0, status and code null.
 */
package com.galrero.pbmobile.customui.pbytzui;

import com.galrero.commutils.strbuf.PbSTD;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.Serializable;

/**
 * 云通知消息：推送消息的附加内容 p 为 json，pop 为 "1" 时要求弹窗，status 为单子状态，market、code 为合约
 */
public class PbNotificationBean implements Serializable {

    public String msgId;
    public int msgTypeInt;
    public String title;
    public String content;
    /** 条件单、止盈止损单的来源平台：1 手机，2 PC */
    public int platform;
    public boolean needPopup;
    public String msgStatus;
    public short market;
    public String code;

    public PbNotificationBean(String msgId, String message, int msgType, String title, String content, int platform) {
        this.msgId = msgId;
        this.msgTypeInt = msgType;
        this.title = title;
        this.content = content;
        this.platform = platform;
        Object parsed = message == null ? null : JSONValue.parse(message);
        if (parsed instanceof JSONObject) {
            JSONObject p = (JSONObject) parsed;
            // Compared as a string, so only a pop value whose string form is exactly 1 requests a
            // popup.
            needPopup = "1".equals(p.getAsString("pop"));
            msgStatus = p.getAsString("status");
            market = (short) PbSTD.StringToInt(p.getAsString("market"));
            code = p.getAsString("code");
        }
    }

    /** 启动时查询到的公告通知：只有标题和内容，总是弹出 */
    public PbNotificationBean(String title, String content) {
        // msgId stays null and market stays 0 for this kind of notice.
        this.title = title;
        this.content = content;
        this.needPopup = true;
    }
}
