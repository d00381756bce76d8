/*
 * Process-wide session state for the video flow, shared through the singleton: the SDK callbacks
 * write the login user and the entry time, and other code reads them. enterMeeting passes
 * loginUserID to the SDK, so it relies on a login success having set it first. No field is
 * synchronized.
 */
package com.galrero.uimanager.data.qualerex;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;

import java.util.ArrayList;

/**
 * 视频见证的会话状态：登录用户、对方用户、呼叫、队列列表和进入会议的时间
 */
public class PbVideoSDKHelper {
    private static PbVideoSDKHelper instance = null;

    private String loginUserID = null;
    private String peerUserId = null;
    private String callId = null;
    /**
     * Milliseconds from System.currentTimeMillis, or 0 while the meeting has not been entered.
     */
    private long enterTime = 0;
    /**
     * The getter returns this live list, so callers fill or clear it in place. getQueueInfoWithYYB
     * searches it.
     */
    private final ArrayList<QueueInfo> queueInfos = new ArrayList<>();

    private PbVideoSDKHelper() {
    }

    public static synchronized PbVideoSDKHelper getInstance() {
        if (instance == null) {
            instance = new PbVideoSDKHelper();
        }
        return instance;
    }

    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public ArrayList<QueueInfo> getQueueInfos() {
        return queueInfos;
    }

    /**
     * 按营业部给定的队列号选队列，没有则返回null
     */
    public QueueInfo getQueueInfoWithYYB(String yyb) {
        for (QueueInfo info : queueInfos) {
            // queID is compared in its String.valueOf form, so "12" matches queID 12 but "012"
            // does not. The first match wins.
            if (String.valueOf(info.queID).equals(yyb)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 本端只作为排队的客户，不是坐席
     */
    public boolean bServer() {
        return false;
    }

    /**
     * 以登录用户进入会议；进入成功时才记下进入时间
     */
    public void enterMeeting(int meetID, String password) {
        // The time is cleared before the call so a value from a previous meeting is not shown.
        // enterMeetingRslt sets it again only on success.
        enterTime = 0;
        QualerexVideoMeeting.getInstance().enterMeeting(meetID, password, loginUserID);
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }
}
