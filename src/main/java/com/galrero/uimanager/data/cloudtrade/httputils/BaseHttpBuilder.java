/*
 * Base of HTTP requests to one fixed URL. Subclasses implement send, and the four verb methods
 * only fix the method name and the body before delegating to it. Base headers are copied into the
 * builder's own map at construction, so later changes to the caller's map have no effect.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个地址的 HTTP 请求：地址与请求头，get/post/put/delete 返回应答正文，连接失败返回空串
 */
public abstract class BaseHttpBuilder {

    protected final String url;
    protected final Map<String, String> headers = new HashMap<>();

    protected BaseHttpBuilder(String url, Map<String, String> headers) {
        this.url = url;
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * @param extraHeaders 本次请求另加的请求头，可为 null
     */
    protected abstract String send(String method, String body, Map<String, String> extraHeaders);

    public String get(Map<String, String> extraHeaders) throws InterruptedException {
        // Thread.interrupted also clears the flag. Only get checks it, and it throws with the URL
        // as the message instead of starting the request.
        if (Thread.interrupted()) {
            throw new InterruptedException(url);
        }
        return send("GET", null, extraHeaders);
    }

    public String post(String body, Map<String, String> extraHeaders) {
        return send("POST", body, extraHeaders);
    }

    public String put(String body, Map<String, String> extraHeaders) {
        return send("PUT", body, extraHeaders);
    }

    public String delete(String body, Map<String, String> extraHeaders) {
        return send("DELETE", body, extraHeaders);
    }
}
