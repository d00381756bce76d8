/*
 * Moves native result data into an embedded H5 page. A Bundle is flattened into a JSON object, its
 * escaped text is rewritten into HTML entities and line breaks, and the text is passed to a
 * JavaScript function as a single-quoted string argument. Delivery goes through
 * setCallbackDataToJs or callJsOnUiThread, which delays the call by 500 ms on the WebView's
 * thread.
 */
package com.galrero.pbmobile.utils;

import android.os.Bundle;

import com.galrero.commutils.fileutils.PbApiVersionUtil;
import com.galrero.h5browser.view.PbWebView;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbJSUtils {
    private PbJSUtils() {
    }

	/**
	 * Works on escaped text, not raw control characters. For example the six characters a\r\nb
	 * become a<br>b. The longer patterns must run first: replacing \r before \r\n would give
	 * a<br><br>b. Replacing backslash-quote before backslash-backslash-backslash-quote would leave
	 * two stray backslashes in front of &quot;.
	 */
	public static String replaceCharacterForH5(String result) {
		if (result == null || result.isEmpty()) {
			return "";
		}

		result = result.replace("\\\\\\\"", "&quot;");
		result = result.replace("\\\"", "&quot;");
		result = result.replace("\\r\\n", "<br>");
		result = result.replace("\\r", "<br>");
		result = result.replace("\\n", "<br>");
		result = result.replace("\\t", "&nbsp;&nbsp;&nbsp;&nbsp;");

		return result;
	}

	/**
	 * Unlike setCallbackDataToJs, keys other than "jData" are kept even when their value is null.
	 * No "___jsonObject:" prefix is unpacked here. A null Bundle yields a readable marker string
	 * rather than JSON.
	 */
	public static String getBundleString(Bundle bundle) {
		if (bundle == null) {
			return " bundle is null";
		}

		JSONObject jsonObject = new JSONObject();

		for (String key: bundle.keySet()) {
			Object bundleValue;
			if ("jData".equals(key)) {
				if (bundle.get(key) != null) {
					bundleValue = (JSONObject) bundle.get(key);
				} else {
					continue;
				}
			} else {
				bundleValue = bundle.get(key);
			}
			jsonObject.put(key, bundleValue);
		}

		return jsonObject.toJSONString();
	}

    /**
     * Null values are dropped. A string value such as ___jsonObject:{"a":1} is parsed after the
     * prefix, so the page gets the nested object {"a":1} instead of a string. The flattened object
     * is sent to the page's "callback" function.
     */
    public static void setCallbackDataToJs(Bundle bundle, final PbWebView webView) {
        if (bundle == null) {
            return;
        }

        if (webView == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        for (String key: bundle.keySet()) {
            Object obj = bundle.get(key);
            if (obj == null) {
                continue;
            }
            if ("jData".equals(key)) {
                jsonObject.put(key, (JSONObject) obj);
            } else {
                boolean bIsJsonObject = obj.toString().startsWith("___jsonObject:");
                if (bIsJsonObject) {
                    jsonObject.put(key, (JSONObject)JSONValue.parse(obj.toString().substring("___jsonObject:".length(), obj.toString().length())));
                } else {
                    jsonObject.put(key, obj);
                }
            }
        }

        callJsOnUiThread(webView, "callback", jsonObject.toJSONString());
    }

    public static void callJsOnUiThread(final PbWebView webView, final String functionName, final String data) {
        final String finalData = replaceCharacterForH5(data);
        // View.postDelayed runs the call on the WebView's UI thread after 500 ms, whichever thread
        // called this.
        webView.postDelayed(() -> evaluateJs(functionName, finalData, webView), 500);
    }

    private static void evaluateJs(String functionName, String data, PbWebView webView) {
        // Single quotes are escaped because the data is wrapped in '...' as the one string
        // argument to the function.
        String url = "javascript:" + functionName + "('" + data.replace("'", "\\'") + "')";
        // evaluateJavascript exists from API 19 (KitKat). Older versions fall back to loading a
        // javascript: URL, which gives no result callback.
        if (PbApiVersionUtil.hasKitKat()) {
            webView.evaluateJavascript(url, PbJSUtils::onJsEvaluated);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * The value returned by the JavaScript call is ignored.
     */
    private static void onJsEvaluated(String value) {
        // do nothing
    }
}
