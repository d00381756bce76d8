/*
 * Factory for HttpBuilder that rejects unusable URLs up front; the shorter overloads pass either
 * no headers or a single header to the map form.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

/**
 * 取某地址的 HTTP 请求；地址为空或不是 http(s) 时返回 null
 */
public class PbHttpUtils {

    public static BaseHttpBuilder getHttpConn(String url) {
        return getHttpConn(url, (Map<String, String>) null);
    }

    public static BaseHttpBuilder getHttpConn(String url, String headerKey, String headerValue) {
        return getHttpConn(url, Collections.singletonMap(headerKey, headerValue));
    }

    public static BaseHttpBuilder getHttpConn(String url, Map<String, String> headers) {
        // The prefix check is case-sensitive, so an upper-case scheme also returns null.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        return new HttpBuilder(url, headers);
    }
}
