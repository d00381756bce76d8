/*
 * Fetches a URL asynchronously and, on success, writes the body into the local and memory caches
 * passed to its constructor; the caller gets nothing back directly.
 */
package com.galrero.informationutils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;

/**
 * 类说明：网络缓存器
 */
public class PbNetCacheUtils {

    PbLocalCacheUtils mLocalUtils;
    PbMemoryCacheUtils mMemUtils;

    protected static final String TAG = "\u74a7\u52ee\ue186\u7f01\u52ea\u6b22NetCacheUtils";
    public PbNetCacheUtils(PbLocalCacheUtils mLocal,PbMemoryCacheUtils memory){
        mLocalUtils=mLocal;
        mMemUtils=memory;
    }

    /**
     * @desc: 从网络中异步获取数据，获取成功后存储到本地和内存
     * @param Url：请求标识
     * @return 始终返回null
     */
    public String getNewsFromNet(final String Url){
        // Each call creates its own client.
        PbAsyncHttpClient client=new PbAsyncHttpClient();

        client.get(Url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // The body is stored as received, with no emptiness check.
                mLocalUtils.putNewsToLocal(Url, content);
                mMemUtils.putNewsToMem(Url,content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the URL is only logged, and the caches are left unchanged.
                PbLog.e(TAG, Url+"   \u93c1\u7248\u5d41\u947e\u5cf0\u5f47\u6fb6\u8fab\u89e6");
            }
        });
        // Returns at once; the fetched text becomes available only through the caches once the
        // request completes.
        return null;
    }
}
