/*
 * Sends one request per call over HttpURLConnection and returns the response text. send applies
 * the timeouts, then the builder's headers, then the per-call headers, writes the body if there is
 * one, and reads either the normal stream or the error stream. The connection is always
 * disconnected afterwards.
 */
package com.galrero.uimanager.data.cloudtrade.httputils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 基于 HttpURLConnection 的请求
 */
public class HttpBuilder extends BaseHttpBuilder {

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    HttpBuilder(String url, Map<String, String> headers) {
        super(url, headers);
    }

    /**
     * 以 JSON 正文 POST；returnType 为 "string" 时返回应答正文，否则返回解析后的 JSONObject
     */
    public Object post(JSONObject body, String returnType, Map<String, String> extraHeaders) {
        String response = send("POST", body.toJSONString(), extraHeaders);
        // Any other returnType, including null, gives the parsed JSON value, which may be an
        // object, an array or another value, depending on the text.
        return "string".equals(returnType) ? response : net.minidev.json.JSONValue.parse(response);
    }

    @Override
    protected String send(String method, String body, Map<String, String> extraHeaders) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            // Extra headers are applied last, so a key present in both maps replaces the builder's
            // value for this request only.
            if (extraHeaders != null) {
                for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // A null body, which get always passes, leaves output off, so no request body is sent.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Status 400 and above reads the error stream, so server error bodies come back as
            // text and the status code itself is not returned.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
