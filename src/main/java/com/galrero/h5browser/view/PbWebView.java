/*
 * A JavaScript-enabled WebView that installs its own client and forwards page-start events to one
 * optional listener. Native code reaches the page in two ways. It registers the engine's bridge
 * objects, and it calls named global functions with a single quoted string argument through
 * callJs.
 */
package com.galrero.h5browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.h5browser.engine.impl.PbEngine;

import java.util.Map;

/**
 * 承载 H5 页面的 WebView：注册桥接对象，向页面回调（callback / backCallback / onPageShow / onPageHide）
 */
public class PbWebView extends WebView {

    /** 开户页面返回时是否直接关闭页面 */
    public static boolean mShouldFinish = false;

    public interface PbOnPageStarted {
        void onPageStarted(String url);
    }

    private PbOnPageStarted pageStartListener;
    /**
     * Field initializers run after super() returns, so this client already exists when the
     * constructor body installs it.
     */
    private final WebViewClient pbWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageStartListener != null) {
                pageStartListener.onPageStarted(url);
            }
        }
    };

    public PbWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(pbWebViewClient);
    }

    /** 引擎的各桥接对象以 name+后缀 注册，如 pbEHQ */
    @SuppressLint("JavascriptInterface")
    public void addJsBridge(PbEngine engine, String name) {
        for (Map.Entry<String, Object> e : engine.getJsObjects().entrySet()) {
            // WebView exposes added interfaces only after the next page load, so call this before
            // loadUrl.
            addJavascriptInterface(e.getValue(), name + e.getKey());
        }
    }

    public void setOnPageStartListener(PbOnPageStarted listener) {
        pageStartListener = listener;
    }

    public WebViewClient getPbWebViewClient() {
        return pbWebViewClient;
    }

    /** 调用页面脚本函数 function('data') */
    public void callJs(String function, String data) {
        // Must run on the UI thread. Backslashes are escaped before quotes, or the backslash added
        // for each quote would itself be doubled; it's is sent as 'it\'s'.
        evaluateJavascript(function + "('" + data.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
    }

    public void dataReturn(String data) {
        callJs("callback", data);
    }

    public void backCallback(String type) {
        callJs("backCallback", type);
    }

    public void onPageShow() {
        callJs("onPageShow", "");
    }

    public void onPageHide() {
        callJs("onPageHide", "");
    }
}
