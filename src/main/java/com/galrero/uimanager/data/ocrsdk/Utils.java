/*
 * Helpers for identity authentication. httpPost sends a signed JSON request through PbHttpUtils,
 * packRetunedDataBundle turns the raw reply into a result Bundle, and sendMsg posts such a Bundle
 * to a Handler.
 */
package com.galrero.uimanager.data.ocrsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 身份认证的公用方法：签名请求、向 H5 的 Handler 发结果
 */
public class Utils {

    /** 身份认证结果的功能号 */
    private static final int FUNCTION_ID_AUTH = 103000;

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * handler must be non-null; obtainMessage takes a pooled Message already targeted at that
     * handler.
     */
    public static void sendMsg(Handler handler, int what, Bundle bundle) {
        Message msg = handler.obtainMessage(what);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 以 JSON 正文 POST，请求头带时间戳与签名；连接失败返回空串
     */
    public static String httpPost(String url, String body, long timestamp, String signature) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // The timestamp is sent as plain decimal digits.
        headers.put("x-hmac-auth-date", "" + timestamp);
        headers.put("x-hmac-auth-signature", signature);
        BaseHttpBuilder conn = PbHttpUtils.getHttpConn(url, headers);
        // An empty or non-http(s) url gives an empty string, the same result as a failed
        // connection.
        return conn == null ? "" : conn.post(body, null);
    }

    /**
     * 认证结果：JSON 结果放在 data（H5 按 JSON 对象取），其余文本为错误信息
     */
    public static Bundle packRetunedDataBundle(String rawResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", FUNCTION_ID_AUTH);
        // A null reply skips parsing and is reported as an error with a null message.
        Object result = rawResult == null ? null : JSONValue.parse(rawResult);
        if (result instanceof JSONObject) {
            bundle.putString("errorCode", "0");
            // The prefix marks the text as a JSON object, e.g. {"a":1} is stored as
            // ___jsonObject:{"a":1}.
            bundle.putString("data", "___jsonObject:" + rawResult);
        } else {
            // Arrays, numbers, plain text and the empty string from a failed request all land
            // here, with the raw text as the message.
            bundle.putString("errorCode", "-1");
            bundle.putString("errorMsg", rawResult);
        }
        return bundle;
    }
}
