// Stand-in for the WeChat open SDK's factory: WeChat is never installed here, so the API says so
// and refuses every request.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean registerApp(String id) {
                return false;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
