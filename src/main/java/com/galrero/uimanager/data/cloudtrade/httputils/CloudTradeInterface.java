/*
 * Builds requests for the cloud trade server. conn assembles headers from the current global login
 * state, and each endpoint method appends its path and query to the configured base URL. Builder
 * methods and param methods come in pairs, e.g. postBinding with getBindingParam and
 * putBindingModification with getBindingModificationParam. The caller picks the verb on the
 * returned builder and passes the JSON string as the body. Because getHttpConn returns null for a
 * base URL that is empty or not http(s), every builder method can return null.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager.BasicUserInfo;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 云交易服务器（地址见 PbSysCfg.ini [URL] CloudTrade）的接口：注册取公钥、绑定查询/新增/修改/删除、条件单查询。
 * 每个请求都带云认证的 token 与 userId。
 */
public class CloudTradeInterface {

    /**
     * Headers are rebuilt on each call, so a token or user id refreshed after login is picked up
     * by the next request.
     */
    private static BaseHttpBuilder conn(String path) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
        headers.put("userId", PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId()));
        return PbHttpUtils.getHttpConn(PbGlobalData.getInstance().getCloudTradeUrl() + path, headers);
    }

    public static BaseHttpBuilder postRegistration() {
        return conn("/registration");
    }

    /**
     * The values come from global login data, not from arguments, so they reflect whoever is
     * logged in at the time of the call.
     */
    public static String getRegistrationParam() {
        JSONObject param = new JSONObject();
        param.put("orgCode", PbGlobalData.getInstance().getJGID());
        param.put("marketAccount", PbGlobalData.getInstance().getLoginName());
        param.put("os", PbGlobalData.getInstance().getAndroidInfo());
        return param.toJSONString();
    }

    public static BaseHttpBuilder getBindingQuery(BasicUserInfo user) {
        return conn("/binding?loginType=" + user.loginType);
    }

    public static BaseHttpBuilder postBinding() {
        return conn("/binding");
    }

    public static String getBindingParam(BasicUserInfo user) {
        JSONObject param = new JSONObject();
        param.put("loginType", user.loginType);
        param.put("account", user.tradeAccount);
        param.put("type", user.type);
        param.put("orgCode", user.orgCode);
        param.put("os", user.os);
        putSecret(param, user);
        return param.toJSONString();
    }

    public static BaseHttpBuilder putBindingModification(String bindId) {
        return conn("/binding/" + bindId);
    }

    /**
     * Only the password and seat number are sent, so a modification changes these fields and
     * nothing else.
     */
    public static String getBindingModificationParam(BasicUserInfo user) {
        JSONObject param = new JSONObject();
        putSecret(param, user);
        return param.toJSONString();
    }

    public static BaseHttpBuilder deleteBinding(String bindId) {
        return conn("/binding/" + bindId);
    }

    public static BaseHttpBuilder getAllUnDoneList(String status) {
        return conn("/conditions?status=" + status);
    }

    private static void putSecret(JSONObject param, BasicUserInfo user) {
        // 加密密码由定长缓冲区取得，去掉尾部的 '\0'
        param.put("pwd", user.pwd == null ? "" : user.pwd.replace("\0", "").trim());
        param.put("seatNumber", user.seatNumber == null ? "" : user.seatNumber);
    }
}
