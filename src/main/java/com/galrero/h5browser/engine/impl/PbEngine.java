/*
 * Holds one hosted page's owner and receiver ids, its Handler and its Activity. It also builds
 * that page's bridge objects once, in the constructor. The map's insertion order fixes the order
 * in which PbWebView registers them.
 */
package com.galrero.h5browser.engine.impl;

import android.app.Activity;
import android.os.Handler;

import com.galrero.uimanager.sdk.functionnavi.FunctionNavigator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5 桥接引擎：持有页面的请求方（mOwner/mReceiver）与各桥接对象；
 * PbWebView.addJsBridge 把它们以 "桥接名+后缀" 注册给页面脚本（如 pbEHQ、pbENavigator、pbEPage），
 * 模块应答经页面的 Handler 回到 PbJSUtils，再以 callback(...) 交给页面。
 */
public class PbEngine {

    /** 本地页面（非 http 地址）的根 */
    public static final String LOCAL_PAGE_ROOT = "file:///android_asset/";

    public int mOwner;
    public int mReceiver;
    public final Handler mHandler;
    public final Activity mActivity;
    private final Map<String, Object> jsObjects = new LinkedHashMap<>();

    public PbEngine(int owner, int receiver, Handler handler, Activity activity) {
        mOwner = owner;
        mReceiver = receiver;
        mHandler = handler;
        mActivity = activity;
        jsObjects.put("HQ", new PbHQImpl(this));
        jsObjects.put("Navigator", new FunctionNavigator(activity));
        jsObjects.put("Page", new PbPageImpl(this));
    }

    /**
     * Only the ids change; the bridge objects and handler stay the same.
     */
    public void setOwnerAndReceiver(int owner, int receiver) {
        mOwner = owner;
        mReceiver = receiver;
    }

    /** 桥接对象：名称后缀 -> 对象 */
    public Map<String, Object> getJsObjects() {
        return jsObjects;
    }

    /** http(s) 地址原样返回，其余视为本地页面的相对路径 */
    public String parseUrl(String url) {
        if (url == null || url.startsWith("http") || url.startsWith("file:") || url.startsWith("javascript:")) {
            return url;
        }
        return LOCAL_PAGE_ROOT + (url.startsWith("/") ? url.substring(1) : url);
    }
}
