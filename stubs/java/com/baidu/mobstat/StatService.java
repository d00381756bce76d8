package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Baidu statistics SDK: the app reports page views to it; here nothing is
 * collected or sent.
 */
public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void bindJSInterface(Context context, WebView webView, WebViewClient client) {
	}
}
