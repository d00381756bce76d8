// Stand-in for the Weibo SDK's factory: Weibo is never installed here. Sending a request then
// stands for the SDK's "download Weibo" dialog declined: the download listener's onCancel runs.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            private IWeiboDownloadListener downloadListener;

            public boolean checkEnvironment(boolean showDownloadDialog) {
                return false;
            }

            public boolean registerApp() {
                return false;
            }

            public boolean isWeiboAppInstalled() {
                return false;
            }

            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
                downloadListener = listener;
            }

            public boolean sendRequest(SendMessageToWeiboRequest request) {
                if (downloadListener != null) {
                    downloadListener.onCancel();
                }
                return false;
            }
        };
    }
}
