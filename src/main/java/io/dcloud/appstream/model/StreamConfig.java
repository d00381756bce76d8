/*
 * Parses a JSON configuration into a StreamConfig that holds an optional template (ret and
 * wap2app_url) and an optional list of app entries. fromString turns the text into a JSONObject
 * and hands it to fromJson. fromJson copies only the keys that are present and leaves absent ones
 * at Java defaults (null or 0). Errors are printed, not thrown: bad text yields null, while a bad
 * template or apps section leaves only that part unset. AppInfo.toString writes an entry back out
 * as JSON.
 */
package io.dcloud.appstream.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wap 2 App配置对象
 */
public class StreamConfig {

    private Wap2AppTemplate template;
    private ArrayList<AppInfo> apps;

    public Wap2AppTemplate getTemplate() {
        return template;
    }

    public void setTemplate(Wap2AppTemplate template) {
        this.template = template;
    }

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * Returns null for null or empty text and for text that does not parse as a JSON object;
     * otherwise returns whatever fromJson builds.
     */
    public static StreamConfig fromString(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return fromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null only for a null argument; otherwise returns a StreamConfig whose template and
     * apps stay null when their keys are missing, empty or malformed.
     */
    public static StreamConfig fromJson(JSONObject json) {
        StreamConfig info = null;
        if (null != json) {
            info = new StreamConfig();
            if (json.has("wap2app_template")) {
                try {
                    // getJSONObject throws if wap2app_template is not an object; the catch below
                    // then leaves the template null.
                    JSONObject jsonObject = json.getJSONObject("wap2app_template");
                    if (null != jsonObject) {
                        Wap2AppTemplate template = new Wap2AppTemplate();
                        if (jsonObject.has("ret")) {
                            // If ret is present but cannot be read as an int, the exception skips
                            // setTemplate, so the whole template is dropped, including its url.
                            template.setRet(jsonObject.getInt("ret"));
                        }
                        if (jsonObject.has("wap2app_url")) {
                            template.setUrl(jsonObject.getString("wap2app_url"));
                        }
                        info.setTemplate(template);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            if (json.has("apps")) {
                try {
                    JSONArray jsonArray = json.getJSONArray("apps");
                    // An empty array leaves apps null rather than setting an empty list.
                    if (null != jsonArray && jsonArray.length() > 0) {
                        ArrayList<AppInfo> apps = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // An element that is not an object makes getJSONObject throw. The
                            // single catch then discards every entry, including those already
                            // parsed, because setApps runs only after the loop completes.
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (null != object) {
                                AppInfo app = new AppInfo();
                                if (object.has("appid")) {
                                    app.setAppid(object.getString("appid"));
                                }
                                if (object.has("ret")) {
                                    app.setRet(object.getInt("ret"));
                                }
                                if (object.has("desc")) {
                                    app.setDesc(object.getString("desc"));
                                }
                                if (object.has("type")) {
                                    app.setType(object.getString("type"));
                                }
                                if (object.has("url")) {
                                    app.setUrl(object.getString("url"));
                                }
                                if (object.has("up_mode")) {
                                    // A non-numeric up_mode throws here as well and, like any
                                    // failure in the loop, leaves apps null.
                                    app.setUpMode(object.getInt("up_mode"));
                                }
                                if (object.has("icon_url")) {
                                    app.setIconUrl(object.getString("icon_url"));
                                }
                                if (object.has("splash_url")) {
                                    app.setSplashUrl(object.getString("splash_url"));
                                }
                                if (object.has("sitemap")) {
                                    app.setSiteMap(object.getString("sitemap"));
                                }
                                // Each object element is added even when it has none of the known
                                // keys, which gives an AppInfo with null strings and zero ints.
                                apps.add(app);
                            }
                        }
                        info.setApps(apps);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return info;
    }

    /**
     * Holds the wap2app_template section: ret comes from the ret key and url from wap2app_url, and
     * each stays at its default when its key is absent.
     */
    public static class Wap2AppTemplate {
        private int ret;
        private String url;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds one element of the apps array; the keys up_mode, icon_url, splash_url and sitemap fill
     * the fields upMode, iconUrl, splashUrl and siteMap.
     */
    public static class AppInfo {
        private String appid;
        private int ret;
        private String desc;
        private String type;
        private String url;
        private int upMode;
        private String iconUrl;
        private String splashUrl;
        private String siteMap;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUpMode(int upMode) {
            this.upMode = upMode;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setSplashUrl(String splashUrl) {
            this.splashUrl = splashUrl;
        }

        public String getSiteMap() {
            return siteMap;
        }

        public void setSiteMap(String siteMap) {
            this.siteMap = siteMap;
        }

        @Override
        public String toString() {
            // Null string fields are left out of the output, because JSONObject.put with a null
            // value stores no key.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appid", appid);
                jsonObject.put("ret", ret);
                jsonObject.put("desc", desc);
                jsonObject.put("type", type);
                jsonObject.put("url", url);
                jsonObject.put("up_mode", upMode);
                jsonObject.put("icon_url", iconUrl);
                jsonObject.put("splash_url", splashUrl);
                // The site map is written under siteMap, while fromJson reads it from sitemap.
                jsonObject.put("siteMap", siteMap);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty string stands for a failure while building the JSON.
                return "";
            }
        }
    }

}
