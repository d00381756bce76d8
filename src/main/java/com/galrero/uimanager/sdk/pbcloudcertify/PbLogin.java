/*
 * Sends cloud certification requests: login, registration, password change, a graphic verify code
 * and two OTP requests. Each public method first calls utils.checkThread. It then supplies its
 * fields through an OnConnectionPrepared lambda that combines buildCommonParams with its own
 * values, and postRequest form-encodes them and posts to baseUrl plus a fixed path. Only login
 * inspects the reply, storing the token and HQ credentials in PbGlobalData when returnFlag is 0.
 * Every method returns the raw response, or an empty string when no HTTP connection could be made.
 */
package com.galrero.uimanager.sdk.pbcloudcertify;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLogin implements Ipblogin {

    private final String logTag = "pblogin";
    private static final String TIME_PATTERN = "yyyyMMddHHmm";

    private String port = "";
    private String jgId = "";
    private String appVersion = "";

    // http base url
    private String baseUrl;

    public PbLogin() {
        this.baseUrl = PbGlobalData.getInstance().getCloudCertifyURL() +
                ((TextUtils.isEmpty(port)) ? "" : (":" + port)) + "/";
        this.baseUrl = this.baseUrl.replace("login","");
        this.baseUrl = this.baseUrl.replaceAll("/+", "/")
                .replace("http:/", "http://")
                .replace("https:/", "https://");
        this.jgId = PbGlobalData.getInstance().getJGID();
        this.appVersion = PbGlobalData.getInstance().getAppVersion();
    }


    private String postRequest(final String urlSubfix,
                               final OnConnectionPrepared listener) {
        return postRequest(urlSubfix, listener, null);
    }

    /**
     * Post a networking request according the given url subfix.
     *
     * @param urlSubfix      the url subfix to posting request, can be empty.
     * @param listener       the interface prepare connection, nullable; the result returned may be null.
     * @param callBackListener the interface request and response data  , nullable.
     * @return String
     */
    private String postRequest(final String urlSubfix,
                               final OnConnectionPrepared listener,
                               final OnRequestReturned callBackListener) {


        String url = baseUrl + urlSubfix;

        BaseHttpBuilder httpBuilder = PbHttpUtils.getHttpConn(url, "Content-Type", "application/x-www-form-urlencoded");
        if (httpBuilder == null) {

            return "";
        }


        // setup
        JSONObject params = listener != null ? listener.setupParam() : null;

        String responseString;

        // post
        StringBuilder sb = new StringBuilder();
        // Each value is cast to String, so all parameters must be Strings, and is passed through
        // Uri.encode, giving e.g. loginName=a%20b&OS=android. The order follows the JSONObject's
        // HashMap iteration, not insertion order.
        if (params != null) {
            Set<Map.Entry<String, Object>> entrySets = params.entrySet();
            for (Map.Entry<String, Object> entry : entrySets) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                sb.append(key).append("=").append(Uri.encode(value)).append("&");
            }
            // Drops the trailing & left by the loop.
            if (!TextUtils.isEmpty(sb)) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        Log.d(logTag, "post: " + urlSubfix);

        // The form body is sent when it is non-empty; with params present but empty it falls back
        // to the JSON text "{}", and with no params to an empty body.
        responseString = httpBuilder.post((!TextUtils.isEmpty(sb))?(sb.toString()):((params == null)?"":params.toJSONString()),null);

        Log.d(logTag, "response length: " + (responseString == null ? 0 : responseString.length()));

        // The callback receives the response even when it is null, so handlers must check for
        // null, as handleLoginResponse does.
        if (callBackListener != null) {
            callBackListener.onRequestReturned(responseString);
        }
        return responseString;
    }


    @Override
    public String loginCloudCertifyServerWithUserAccount(String name, String pwd, String deviceId) {

        utils.checkThread();
        String urlSubfix = "login";
        // The lambdas defer building parameters until postRequest has obtained a connection, so
        // nothing is built when getHttpConn returns null.
        OnConnectionPrepared prepared = () -> buildLoginParams(name, pwd, deviceId);
        OnRequestReturned callback = response -> handleLoginResponse(response, name, pwd);
        return postRequest(urlSubfix, prepared, callback);
    }

    private JSONObject buildLoginParams(String name, String pwd, String deviceId) {

        JSONObject params = buildCommonParams(true, true, true, true, true);
        params.put("loginName", name);
        params.put("pwd", pwd);
        params.put("deviceId", deviceId);
        return params;
    }

    /**
     * Only a parsed reply whose loginUser.returnFlag is 0 updates stored state. A missing
     * loginUser or returnFlag throws inside the try and is printed, leaving nothing saved.
     * Credentials are stored with rememberPassword false.
     */
    private void handleLoginResponse(String response, String name, String pwd) {
        if (response == null) {
            return;
        }

        try {
            JSONObject responseJSON = JSONValue.parse(response, JSONObject.class);

            JSONObject loginUser = (JSONObject)responseJSON.get("loginUser");
            int status = loginUser.getAsNumber("returnFlag").intValue();
            if (status != 0) {
                return;
            }

            saveCloudCertifyToken(loginUser);
            saveHqUserInfo(name, pwd, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String registerCloudCertifyAccount(String name, String pwd, String otp, String deviceId) {

        utils.checkThread();
        String urlSubfix = "checkRegister";
        OnConnectionPrepared prepared = () -> buildRegisterParams(name, pwd, otp, deviceId);
        return postRequest(urlSubfix, prepared);
    }

    private JSONObject buildRegisterParams(String name, String pwd, String otp, String deviceId) {


        JSONObject params = buildCommonParams(true, true, false, false, true);
        params.put("loginName", name);
        params.put("pwd", pwd);
        params.put("OTP", otp);
        params.put("deviceId", deviceId);
        return params;
    }

    @Override
    public String resetCloudCertifyPassword(String name, String newPwd, String userID, String deviceId, String otp) {
        utils.checkThread();
        String urlSubfix = "changePwd";
        OnConnectionPrepared prepared =  () ->
                buildResetPasswordParams(name, newPwd, otp, userID, deviceId);
        return postRequest(urlSubfix, prepared);
    }

    private JSONObject buildResetPasswordParams(String name, String newPwd, String otp, String userID, String deviceId) {

        JSONObject params = buildCommonParams(true, true, true, true, true);
        params.put("loginName", name);
        params.put("pwd", newPwd);
        params.put("OTP", otp);
        params.put("uid", userID);
        params.put("deviceId", deviceId);
        return params;
    }


    @Override
    public String requestGraphicVerifyCode() {

        utils.checkThread();

        // The query carries the current minute in yyyyMMddHHmm form, so two calls within the same
        // minute send the same URL.
        long timeStamp = System.currentTimeMillis();
        SimpleDateFormat df = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        Date date = new Date(timeStamp);
        String dateTime = df.format(date);

        String url = baseUrl + "getCode" + "?Time=" + dateTime;

        BaseHttpBuilder httpBuilder = PbHttpUtils.getHttpConn(url);
        if (httpBuilder == null) {

            return "";
        }

        String response = "";

        // An interrupted GET is printed and yields the initial empty string.
        try {
            response = httpBuilder.get(null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return  response;
    }

    @Override
    public String requestOTPforRegisterByCode(String name, String input, String codeId) {

        utils.checkThread();
        String urlSubfix = "registerByCode";
        OnConnectionPrepared prepared = () -> buildRegisterOtpParams(name, input, codeId);
        return postRequest(urlSubfix, prepared);
    }


    private JSONObject buildRegisterOtpParams(String name, String input, String codeId) {

        JSONObject params = buildCommonParams(true, true, true, true, false);
        params.put("loginName", name);
        params.put("code", input);
        params.put("codeId", codeId);
        return params;
    }

    @Override
    public String requestOTPforPasswordReset(String name, String input, String codeId, String deviceId) {

        utils.checkThread();
        String urlSubfix = "getOtpByCode";
        OnConnectionPrepared prepared =  () -> buildPasswordResetOtpParams(name, input, codeId, deviceId);
        return postRequest(urlSubfix, prepared);
    }

    private JSONObject buildPasswordResetOtpParams(String name, String input, String codeId, String deviceId) {


        JSONObject params = buildCommonParams(true, true, false, false, true);
        params.put("loginName", name);
        params.put("deviceId", deviceId);
        params.put("code", input);
        params.put("codeId", codeId);
        return params;
    }

    /**
     * Each flag adds one shared field. Login and password change use all five, register and the
     * password-reset OTP skip OS and version, and the register OTP skips loginType.
     */
    private JSONObject buildCommonParams(boolean poboNumberNeeded, boolean orgNumberNeeded,
                                         boolean OSNeeded, boolean versionNeeded, boolean loginTypeNeeded) {

        JSONObject basicParams = new JSONObject();

        if (poboNumberNeeded) {
            basicParams.put("poboNumber", "123");
        }
        if (orgNumberNeeded) {
            basicParams.put("orgNumber", jgId);
        }
        if (OSNeeded) {
            basicParams.put("OS", "android");
        }
        if (versionNeeded) {
            basicParams.put("version", appVersion);
        }
        if (loginTypeNeeded) {
            basicParams.put("loginType", "4");
        }
        return basicParams;
    }


    /**
     * Save user's hq info by using PbGlobalData.
     *
     * @param userID,           user account
     * @param userPW,           user password
     * @param rememberPassword, whether password needed to be remember
     */
    private void saveHqUserInfo(String userID, String userPW, boolean rememberPassword) {
        PbGlobalData.getInstance().setHQUserInfo(userID, userPW, rememberPassword, 4);
    }


    /**
     * save token of user cloud certify connection
     */
    private void saveCloudCertifyToken(JSONObject loginUser) {

        PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUser);
    }
}
