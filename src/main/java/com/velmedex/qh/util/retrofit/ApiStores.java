/*
 * Declares a Retrofit service whose banner request returns an RxJava Observable, along with
 * constants that select the server base URL.
 */
package com.velmedex.qh.util.retrofit;

import com.velmedex.qh.base.BaseEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiStores {

    boolean IS_ONLINE = true;
    String BaseURL_offline = "http://192.168.10.103:80/donghuo/chuangxApi/public/api.php/api/";
    String BaseURL_online = "http://api.backend.example/";
    /**
     * IS_ONLINE chooses between the two base URLs at compile time.
     */
    String API_SERVER_URL = IS_ONLINE ? BaseURL_online : BaseURL_offline;


    /**
     * 获取广告横幅
     * @param map 请求参数
     * @return 广告数据
     */
    @GET("adsense.html")
    Observable<BaseEntity> getBanner(@QueryMap Map<String, Object> map);

}
