/*
 * Lets JavaScript in a web page open app pages through a query-style string such as
 * pageId=801301&key=value. jumpTo parses the string into a Bundle with parseParams. Ids in
 * ALLOWED_PAGE_IDS open directly; any other id is looked up in a JSON config file by
 * getUrlbyPageid and opened as page 900005 with the URL found there. The Intent built from the
 * bundle goes to PbUIManager as a command on the Activity given at construction, and every failure
 * is only printed.
 */
package com.galrero.uimanager.sdk.functionnavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FunctionNavigator {

    private static final Set<Integer> ALLOWED_PAGE_IDS = new HashSet<>();

    static {
        ALLOWED_PAGE_IDS.addAll(Arrays.asList(
                801301,
                801302,
                801303,
                801304,
                801305,
                801308,
                801700,
                805006,
                805007
        ));

    }



    private Activity activity;

    public FunctionNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * 该方法允许H5页面通过命令方式跳转到指定的功能页面；
     * 不在支持列表中的页面，通过配置文件查找对应的H5地址并以网页打开。
     * @param params    跳转的功能页面由此参数决定
     *                  eg. pageId=2313200&paramKey=paramValue
     *                  其中pageId是必须要有的键值对
     */
    @JavascriptInterface
    public void jumpTo(String params) {
        Bundle bundle = new Bundle();
        try {
            parseParams(params, bundle);
            // A missing or non-numeric pageId leaves this at 0, which is not in the set and so is
            // looked up under the key "0".
            int pageId = bundle.getInt("pageId");
            if (!ALLOWED_PAGE_IDS.contains(pageId)) {
                // get url by pageId from config file
                String url = getUrlbyPageid(PbSTD.IntToString(pageId));
                if (url == null || url.isEmpty()) {
                    throw new NoPageIdFoundException();
                }
                // Bundle and local id are both switched so that the command's page and the extras
                // agree; the URL travels under the key "url".
                bundle.putInt("pageId", 900005);
                bundle.putString("url", url);
                pageId = 900005;     // update pageId
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUIManager.getInstance().execUICommand(
                    new PbUICommand(pageId, activity, intent, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the string mapped to the page id in PbPageIdH5ModuleContrast.cfg. It returns null
     * when the file reads as null or empty, when the key is absent, or when parsing fails, since a
     * null or non-object parse result throws and is caught here.
     */
    public String getUrlbyPageid(String fileName){
        String result = null;
        PbFileService fileservice = new PbFileService(activity.getApplicationContext());
        String json = fileservice.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg"));
        if (json == null || json.isEmpty()) {
            return result;
        }
        try{
            JSONObject jsonObject = (JSONObject) JSONValue.parse(json);
            if (jsonObject.containsKey(fileName))
            {
                result = jsonObject.getAsString(fileName);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Recurses once per &-separated piece, then splits each piece on =; for example
     * "pageId=801301&title=a" stores an int pageId and a string title. Empty pieces are skipped
     * silently. Pieces such as "a" or "a=b=c", pieces with an empty side, and a non-numeric pageId
     * are printed and skipped without stopping the others. Later duplicates overwrite earlier
     * ones.
     */
    private void parseParams(String params, Bundle bundle) {
        if (bundle == null) return;
        if (TextUtils.isEmpty(params)) return;

        if (params.contains("&")) {
            // 2 or more parameters
            String[] kvPairs = params.split("&");
            // Reached only when params is nothing but & characters, e.g. "&&", because split drops
            // trailing empty strings; unlike the pair errors, this throw escapes to jumpTo's
            // catch.
            if (kvPairs.length < 1) {
                throw new RuntimeException("illegal parameter format");
            }

            for (String kvPair : kvPairs) {
                // nest into each key-value pair
                parseParams(kvPair, bundle);
            }
        } else {
            // a key-value pair
            String[] kv = params.split("=");
            try {
                if (kv.length != 2) {
                    throw new RuntimeException("illegal parameter format");
                }
                String key = kv[0];
                String value = kv[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    throw new RuntimeException("illegal parameter format: " +
                            "key value pair");
                }
                if ("pageId".equals(key)) {
                    bundle.putInt(key, Integer.valueOf(value));
                } else {
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class NoPageIdFoundException extends Exception {
        NoPageIdFoundException(){
            super("No pageId Found");
        }
    }
}
