// Stand-in for the Weibo SDK's "download Weibo" dialog listener.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
