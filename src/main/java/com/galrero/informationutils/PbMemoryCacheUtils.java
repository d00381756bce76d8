/*
 * Keeps response text in an in-process LRU map keyed by URL, so entries last only as long as the
 * instance.
 */
package com.galrero.informationutils;

import android.support.v4.util.LruCache;

/**
 * 类说明：内存缓存器
 */
public class PbMemoryCacheUtils {
    private LruCache<String,String> mMemCache;

    public PbMemoryCacheUtils(){
        // 初始化内存,设置最大空间
        int maxsize=(int)(Runtime.getRuntime().maxMemory()/8);

        // 使用lrucache
        mMemCache=new LruCache<String, String>(maxsize){
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
    }

    /**
     * @desc: 从内存中获取数据
     * @param Url：请求标识
     * @return
     */
    public String getNewsFromMem(String Url){
        return mMemCache.get(Url);
    }

    /**
     * @desc: 存储数据到内存
     * @param Url：请求标识
     * @param value：要缓存的内容
     */
    public void putNewsToMem(String Url,String value){
        mMemCache.put(Url,value);
    }
}
