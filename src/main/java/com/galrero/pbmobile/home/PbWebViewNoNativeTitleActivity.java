package com.galrero.pbmobile.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.galrero.pbmobile.PbBaseActivity;

/**
 * 无原生标题栏的网页: 整页只有网页本身, 地址由 extras 的 url 给出(非 http 的为本地页面)
 */
public class PbWebViewNoNativeTitleActivity extends PbBaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url.startsWith("http") ? url : "file:///android_asset/" + url);
        }
    }
}
