/*
 * Runs the server-side identity flow when a liveness test was requested. On the shared pool it
 * registers a NAME_ID transaction, gets a token, hands it to the PayEgis SDK and starts the SDK's
 * UI. When the SDK reports success, a second signed request queries the result and sends the
 * decrypted JSON to the handler; a failed step sends an error instead. Both requests use one
 * scheme: AES-encrypt a JSON payload, wrap it as {"data": ...}, sign that string with the
 * millisecond timestamp, then POST with the same timestamp and signature.
 */
package com.galrero.uimanager.data.ocrsdk.payegis;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.payegis.authsdk.PayegisAuthSDK;
import cn.payegis.authsdk.callback.AuthenticationCallBack;
import cn.payegis.authsdk.util.SDKConfig;
import cn.payegis.authsdk.util.SDKUtil;

import com.payegis.face.Config;
import com.galrero.uimanager.data.ocrsdk.AESUtil;
import com.galrero.uimanager.data.ocrsdk.BaseOCRManager;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.galrero.uimanager.data.ocrsdk.callbacks.OnIDAuth;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * PayEgis 身份认证
 */
public class PayEgisManager extends BaseOCRManager {
    private static final String TAG = "PayEgisDebug";

    private PayegisAuthSDK authSdk;
    /**
     * Set just before each request, so the POST sends the timestamp the signature was computed
     * over.
     */
    private long authTimestamp;
    private String signature;
    /**
     * Filled by registerTransaction and read later by queryAuthResult to name the transaction
     * being queried.
     */
    private String token;

    private OnIDAuth authCallback;

    public PayEgisManager(Handler myHandler, Activity myActivity) {
        super(myActivity, myHandler);
        // Config.appName is static, so each construction sets it for the whole process; the SDK
        // instance comes from PayEgisBase.sdk and is not created here.
        Config.appName = "example-app-face-android";
        authSdk = PayEgisBase.sdk;
    }

    @Override
    public void startLiveTest() {
    }

    @Override
    public void startAuthProcess() {
        // Does nothing unless the flag was set through startAuth(true); the network work runs off
        // the calling thread on the shared pool.
        if (isLiveTestRequested) {
            post(this::registerTransaction);
        }
    }

    private void registerTransaction() {
        authTimestamp = System.currentTimeMillis();
        Map<String, String> signatureParamsMap = new HashMap<>();
        JSONObject jData = new JSONObject();
        jData.put("txntype", "NAME_ID");
        signatureParamsMap.put("x-hmac-auth-date", "" + authTimestamp);
        String encodedData = AESUtil.getEncryptString(jData.toJSONString());
        // If encryption yields nothing, the method returns without sending any message to the
        // handler.
        if (TextUtils.isEmpty(encodedData)) return;
        JSONObject jSignatureParams = new JSONObject();
        jSignatureParams.put("data", encodedData);
        signatureParamsMap.put("data", jSignatureParams.toJSONString());
        // The signature covers the date header and the exact body string posted next, so it must
        // come after the last put on jSignatureParams; e.g. body {"data":"E"} with timestamp T
        // signs {x-hmac-auth-date: "T", data: "{\"data\":\"E\"}"}.
        signature = SDKUtil.getAuthSignature(signatureParamsMap, Const.APPKEY);
        String transactionNumber = Utils.httpPost(SDKConfig.BASE_URL + "/api/txn/register", jSignatureParams.toJSONString(),
                authTimestamp, signature);
        Log.d(TAG, "transactionNumber: " + transactionNumber);
        if (TextUtils.isEmpty(transactionNumber)) {
            sendErrorMsgToH5(handler);
            return;
        }
        int status;
        // A missing field, a non-object reply or a failed cast throws inside this block and is
        // turned into the default error by the catch below.
        try {
            JSONObject jRawResponse = (JSONObject) JSONValue.parse(transactionNumber);
            status = jRawResponse.getAsNumber("status").intValue();
            // The outer reply must carry status -100; the decrypted payload must then carry status
            // 0 and a data string holding the token.
            if (status != -100) {
                sendErrorMsgToH5(handler);
                return;
            }
            String aesData = jRawResponse.getAsString("aesData");
            Log.d(TAG, "encodedData: " + aesData);
            if (TextUtils.isEmpty(aesData)) {
                sendErrorMsgToH5(handler);
                return;
            }
            String decodedData = AESUtil.getDecryptString(aesData);
            JSONObject jDecodedResponse = (JSONObject) JSONValue.parse(decodedData);
            Log.d(TAG, "decodedData: " + (jDecodedResponse == null ? "null" : "received"));
            if (jDecodedResponse == null) {
                sendErrorMsgToH5(handler);
                return;
            }
            int decodeStatus = jDecodedResponse.getAsNumber("status").intValue();
            Log.d(TAG, "decodeStatus: " + decodeStatus);
            if (decodeStatus != 0) {
                sendErrorMsgToH5(handler);
                return;
            }
            jDecodedResponse = (JSONObject) JSONValue.parse(jDecodedResponse.getAsString("data"));
            Log.d(TAG, "jDecodedResponse: " + (jDecodedResponse == null ? "null" : "received"));
            token = jDecodedResponse.getAsString("token");
            Log.d(TAG, "token: " + (TextUtils.isEmpty(token) ? "empty" : "received"));

            //这里是启动PayEgis认证界面
            authSdk.setToken(token).setAuthenticationCallBack(new AuthenticationCallBack() {
                // Called by the SDK; the query is posted to the pool, and any exception it throws
                // becomes the default error message.
                @Override
                public void onAuthenticationSuccessful() {
                    post(() -> {
                        try {
                            queryAuthResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendErrorMsgToH5(handler);
                        }
                    });
                }

                // Repeats the register scheme with the token as payload and applies the same -100
                // and 0 status checks; on success the whole decrypted JSON, with line breaks
                // removed, is forwarded with no images.
                private void queryAuthResult() {
                    authTimestamp = System.currentTimeMillis();
                    JSONObject jData = new JSONObject();
                    Map<String, String> signatureParamsMap = new HashMap<>();
                    jData.put("token", "" + token);
                    String payegisSecretRoot = "YOUR_PAYEGIS_SECRET_ROUTE";
                    jData.put("payegisSecretRoute", payegisSecretRoot);
                    signatureParamsMap.put("x-hmac-auth-date", "" + authTimestamp);
                    String encodedData = AESUtil.getEncryptString(jData.toString());
                    JSONObject jSignatureParams = new JSONObject();
                    jSignatureParams.put("data", encodedData);
                    signatureParamsMap.put("data", jSignatureParams.toString());
                    signature = SDKUtil.getAuthSignature(signatureParamsMap, Const.APPKEY);
                    String result = Utils.httpPost(SDKConfig.BASE_URL + "/api/txn/query", jSignatureParams.toJSONString(),
                            authTimestamp, signature);
                    JSONObject jRawResponse = (JSONObject) JSONValue.parse(result);
                    Log.d(TAG, "jRawResponse: " + jRawResponse);
                    int status = jRawResponse.getAsNumber("status").intValue();
                    Log.d(TAG, "status: " + status);
                    if (status != -100) {
                        sendErrorMsgToH5(handler);
                        return;
                    }
                    String decodedData = AESUtil.getDecryptString(jRawResponse.getAsString("aesData"));
                    JSONObject jDecodedData = (JSONObject) JSONValue.parse(decodedData);
                    Log.d(TAG, "jDecodedData: " + (jDecodedData == null ? "null" : "received"));
                    int dataStatus = jDecodedData.getAsNumber("status").intValue();
                    if (dataStatus != 0) {
                        sendErrorMsgToH5(handler);
                        return;
                    }
                    decodedData = decodedData.replaceAll("[\r\n]", "");
                    JSONObject jResponseData = (JSONObject) JSONValue.parse(decodedData);
                    sendOcrDataToH5(handler, jResponseData.toJSONString(), null, null);
                }

                @Override
                public void onAuthenticationFailed(int code, String message) {
                    // The SDK's code and message become the error text; e.g. code 5 with "timeout"
                    // gives "code: 5, error: timeout".
                    String errorMsg = "code: " + code + ", error: " + message;
                    sendErrorMsgToH5(handler, errorMsg);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsgToH5(handler);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
    }

}
