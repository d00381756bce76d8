/*
 * Lets page script hand a key and value to the native page that hosts it.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * 页面数据桥接（pbEPage）：页面脚本把一个键值交给承载它的原生页面，
 * 以消息 5000（加载动画 Pbkey_Default_Circle 为 5001）发到页面的 Handler，值在 Bundle 的该键下
 */
public class PbPageImpl {

    private final PbEngine engine;

    protected PbPageImpl(PbEngine engine) {
        this.engine = engine;
    }

    /** 如 setData('Pbkey_H5_Tabbar_Title', '标题')、setData('Pbkey_Default_Circle', '{"Pbkey_Circle_MSG":"1"}') */
    @JavascriptInterface
    public void setData(String key, String value) {
        // Script calls arrive on a WebView background thread; posting to the Handler moves the
        // work onto that Handler's thread.
        Message msg = engine.mHandler.obtainMessage("Pbkey_Default_Circle".equals(key) ? 5001 : 5000);
        msg.getData().putString(key, value);
        msg.sendToTarget();
    }
}
