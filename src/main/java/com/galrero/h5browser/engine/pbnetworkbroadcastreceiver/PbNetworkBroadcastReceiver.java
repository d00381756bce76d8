/*
 * Turns each connectivity broadcast into a call to the page's networkChanged function with '1' or
 * '0'.
 */
package com.galrero.h5browser.engine.pbnetworkbroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrero.h5browser.view.PbWebView;

/**
 * 网络状态变化时通知页面：networkChanged('1') 有网，networkChanged('0') 断网
 */
public class PbNetworkBroadcastReceiver extends BroadcastReceiver {

    private final PbWebView webView;

    public PbNetworkBroadcastReceiver(PbWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network not yet connected all
        // report '0'.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The constructor accepts a null WebView, and in that case the broadcast is ignored.
        if (webView != null) {
            webView.callJs("networkChanged", info != null && info.isConnected() ? "1" : "0");
        }
    }
}
