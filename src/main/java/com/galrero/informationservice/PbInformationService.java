/*
 * Serves information list and detail queries for the platform. Each query bumps a request counter,
 * builds a URL from a PbInfoConstant root plus JSON parameters (or takes a URL as given), and
 * delivers text through DataAllReturn on the module callback. List queries first answer from
 * cache, trying memory before the local file. The non-"Re" list variants then fetch over HTTP and
 * store the body in both caches before calling back. Detail queries fetch over HTTP only and skip
 * the caches. init must run before any query, because the callback and context come from it.
 */
package com.galrero.informationservice;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.informationservice.interf.PbInformationModuleServiceInterface;
import com.galrero.informationutils.PbInfoConstant;
import com.galrero.informationutils.PbLocalCacheUtils;
import com.galrero.informationutils.PbMemoryCacheUtils;

import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 类说明：资讯底层服务
 */
public class PbInformationService implements PbInformationModuleServiceInterface{
    private static PbInformationService newsService;

    /**
     * 第一次获取，内存没有则本地，手机内部存储
     * @param Url
     * @return
     */
    private String getDataFromLocal(String Url) {
        // Returns "" for an empty URL and null when both caches miss; the caller uses
        // TextUtils.isEmpty to cover both cases.
        String result = "";
            if (Url != null && Url.length() != 0) {
                // 优先在内存拿,内存不存在次去本地拿
                if (memUtils == null) memUtils = new PbMemoryCacheUtils();
                // Created here too, in case init has not built them yet.
                if (localUtils == null) localUtils = new PbLocalCacheUtils(sAppContext);
                result = memUtils.getNewsFromMem(Url);
                if (result == null) {
                    result = localUtils.getNewsFromLocal(Url);
                }
            }
        return result;
    }

    /**
     * The null check is repeated under the class lock, so two concurrent first calls still build
     * one instance.
     */
    public static PbInformationService getInstance(){
        if(newsService==null){
            synchronized(PbInformationService.class){
                if(newsService==null){
                    newsService=new PbInformationService();
                }
            }
        }
        return newsService;
    }

    private Context sAppContext;
    /**
     * Starts at 1 and every accepted query increments it first, so the first returned number is 2.
     */
    private int mReqNo=1;
    private int ModuleID;

    /**
     * 本地获取数据返回处理：不加载网络数据
     * @param owner
     * @param requestID
     * @param Url
     */
    private void getLocalReturnData(final int owner, final int requestID, final String Url) {
        if (Url != null && Url.length() != 0) {
            String result = getDataFromLocal(Url);
            if (!TextUtils.isEmpty(result)) {
                // Reads mReqNo at call time. Every caller increments it just before, so the cached
                // answer carries the number the query returns. For the same request, a cache hit
                // and the later network reply can both reach the callback.
                poboModuleDataCallBack.DataAllReturn(ModuleID,0,owner,requestID,
                        mReqNo,0,0,0,result.length(),result);
            }
        }
    }

    private String getUrl(String URL, String param) {
        StringBuilder urlBuilder = new StringBuilder(URL);
        if (param != null && param.length() != 0) {
            // Pairs are appended straight after the root, so the root must already end with
            // whatever separator it needs. Example: root R with {"groupIDs":["A","B"],"type":1}
            // gives R+"gcount=2&group1=A&group2=B&type=1". Without groupIDs, {"type":1} gives
            // R+"type=1" with no leading ampersand. Values are appended through toString without
            // encoding.
            JSONObject paramJson = (JSONObject) JSONValue.parse(param);
            boolean first = true;
            JSONArray codeList = (JSONArray) paramJson.get("groupIDs");
            if (codeList != null) {
                int count = codeList.size();
                first = false;
                urlBuilder.append("gcount="+count);
                for (int i =0;i<count;i++){
                    String codeStr = (String) codeList.get(i);
                    urlBuilder.append("&group"+(i+1)+"="+codeStr);
                }
            }
            // The remaining keys come out in the JSONObject's iteration order.
            for (Map.Entry<String, Object> entry : paramJson.entrySet()) {
                String key = entry.getKey();

                if ("groupIDs".equals(key)) {
                    // 跳过第一步处理的股票代码列表
                    continue;
                }

                String value = entry.getValue().toString();
                urlBuilder.append(first ? "" : "&").append(key).append("=").append(value);
                first = false;
            }
            PbLog.i("===InforUrl===",urlBuilder.toString());
        }
        return urlBuilder.toString();
    }
    @Override
    public String getInformationModuleName() {
        // 获取信息模块名称
        return "PbModuleInformation";
    }

    @Override
    public String getInformationRunStatus() {
        // 获取资讯模块运行状态，对外接口为int型，自己转化为String
        return PbSTD.IntToString(PbInformationModule.getInstance().getModuleState());
    }

    @Override
    public String getInformationVersion() {
        // 获取资讯模块版本号，固定返回空格
        return " ";
    }

    public void init(Context appContext,int moduleID,PbModuleCallbackInterface callback){
        sAppContext = appContext;
        poboModuleDataCallBack = callback;
        ModuleID = moduleID;
        // A later init keeps the existing client and caches, so memory cache entries survive a
        // stop followed by a start.
        if(client==null)
            client = new PbAsyncHttpClient();
        if(memUtils==null)
            memUtils = new PbMemoryCacheUtils();
        if(localUtils==null)
            localUtils = new PbLocalCacheUtils(appContext);
    }

    private PbAsyncHttpClient client =null;
    private PbModuleCallbackInterface poboModuleDataCallBack=null;

    private PbMemoryCacheUtils memUtils;
    private PbLocalCacheUtils localUtils;

    /**
     * 网络获取数据，成功后存入本地和内存缓存并回调返回
     * @param owner： 请求模块id
     * @param requestID
     * @param Url
     */
    private void getNetCacheLocalReturnData(final int owner, final int requestID, final String Url) {
        if (Url != null && Url.length() != 0) {
            if (client==null)
                client =new PbAsyncHttpClient();
            // Captured now because the handler runs later, when other queries may have advanced
            // mReqNo; the callback still reports this request's number.
            final int reqNo = mReqNo;

            client.get(Url, new PbAsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String jsonStr) {
                    super.onSuccess(jsonStr);
                    // Only a successful, non-empty body reaches the caller, and a failed request
                    // produces no callback.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        if(memUtils==null)
                            memUtils=new PbMemoryCacheUtils();
                        if(localUtils==null)
                            localUtils=new PbLocalCacheUtils(sAppContext);
                        // Both caches are filled before the callback, so a later cache-only query
                        // for the same URL can be answered from memory.
                        localUtils.putNewsToLocal(Url,jsonStr);
                        memUtils.putNewsToMem(Url,jsonStr);

                        poboModuleDataCallBack.DataAllReturn(ModuleID,0,owner,requestID,
                                reqNo,0,0,0,jsonStr.length(),jsonStr);
                    }
                }
            });
        }
    }

    private void getNetReturnData(final int owner, final int requestID, final String Url) {
        if (Url != null && Url.length() != 0) {
            if (client==null)
                client =new PbAsyncHttpClient();
            final int reqNo = mReqNo;

            client.get(Url, new PbAsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String jsonStr) {
                    super.onSuccess(jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // Detail replies are handed back without being cached.
                        poboModuleDataCallBack.DataAllReturn(ModuleID,0,owner,requestID,
                                reqNo,0,0,0,jsonStr.length(),jsonStr);
                    }
                }
            });
        }
    }

    /**
     * 网络获取列表（参数是Json的时候）接口
     * @param owner
     * @param requestID
     * @param param 把param参数转为url的形式
     * @return 业务请求 ID
     */
    @Override
    public int inforQueryListWithJson(int owner, int requestID, String param) {
        // The cache answer and the network answer both carry this number. The cached one is
        // delivered synchronously before this method returns.
        mReqNo++;

        String Url = getUrl(PbInfoConstant.LIST_ROOT_URL, param);
        getLocalReturnData(owner, requestID, Url);
        getNetCacheLocalReturnData(owner, requestID, Url);
        return mReqNo;
    }

    @Override
    public int inforQueryListWithJsonRe(int owner, int requestID, String param) {
        // Answers from cache only and sends no network request; on a cache miss the caller gets a
        // number but no callback.
        mReqNo++;

        String Url = getUrl(PbInfoConstant.LIST_ROOT_URL, param);
        getLocalReturnData(owner, requestID, Url);
        return mReqNo;
    }

    /**
     * 网络获取详情（参数是Json的时候）接口
     * @param owner
     * @param requestID
     * @param param 把param参数转为url的形式
     * @return
     */
    @Override
    public int inforQueryDetailWithJson(int owner, int requestID, String param) {
        mReqNo++;
        String Url = getUrl(PbInfoConstant.DETAIL_ROOT_URL, param);

        getNetReturnData(owner, requestID, Url);
        return mReqNo;
    }

    /**
     * 网络获取详情（参数是Url的时候）接口
     * @param owner
     * @param requestID
     * @param Url
     * @return
     */
    @Override
    public int inforQueryDetailWithUrl(int owner, int requestID, String Url) {
        // An empty URL returns -1 and does not use up a request number.
        if (Url != null && Url.length() != 0) {
            mReqNo++;

            getNetReturnData(owner, requestID, Url);
            return mReqNo;
        } else {
            return -1;
        }
    }

    /**
     * 网络获取列表（参数是url的时候，这时候是普通的Get请求）接口
     * @param owner
     * @param requestID
     * @param Url
     * @return
     */
    @Override
    public int inforQueryListWithUrl(int owner, int requestID, String Url) {
        if (Url != null && Url.length() != 0) {
            mReqNo++;

            getLocalReturnData(owner, requestID, Url);
            getNetCacheLocalReturnData(owner,requestID,Url);
            return mReqNo;
        } else {
            return -1;
        }
    }

    @Override
    public int inforQueryListWithUrlRe(int owner, int requestID, String Url) {
        if (Url != null && Url.length() != 0) {
            mReqNo++;

            getLocalReturnData(owner, requestID, Url);
            return mReqNo;
        } else {
            return -1;
        }
    }
}
