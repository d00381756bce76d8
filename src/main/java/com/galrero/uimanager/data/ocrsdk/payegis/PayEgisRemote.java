/*
 * Runs a random liveness test with the PayEgis SDK and sends the face-compare result to the
 * handler. startLivenessTest takes the token from a JSON result and launches the SDK's liveness
 * screen for request code 802. The host forwards the outcome to onActivityResult. On a pass, a
 * modal loading dialog shows while requestFaceCompare uploads the SDK's best face image on the
 * working pool, and the reply is packed into a bundle as message 1000.
 */
package com.galrero.uimanager.data.ocrsdk.payegis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.payegis.authsdk.PayegisAuthSDK;

import com.galrero.uimanager.data.cloudtrade.httputils.HttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.ocrsdk.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * PayEgis 活体检测
 */
public class PayEgisRemote extends PayEgisBase {
    private String logTag = "PayEgisRemote";

    public PayEgisRemote(Handler handler, Activity activity) {
        super(handler, activity);
    }

    public void startLivenessTest(String rawResult) {
        // An empty input only logs and returns; the token is left unchanged.
        if (TextUtils.isEmpty(rawResult)) {
            Log.d(logTag, "startLivenessTest: token error");
            return;
        }
        JSONObject jRawResponse = (JSONObject) JSONValue.parse(rawResult);
        // Stored in the shared token field, which requestFaceCompare later sends as a request
        // header.
        token = jRawResponse.getAsString("token");
        Intent intent = sdk.createRandomLivenessIntent(activity, 1);
        if (intent != null) {
            activity.startActivityForResult(intent, 802);
        } else {
            Log.d(logTag, "startLivenessTest: liveness intent is null");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
        switch (requestCode) {
            case 802:
                // Only result code 2008 counts as a pass; any other code just shows a toast and
                // sends nothing to the handler.
                if (resultCode != 2008) {
                    Toast.makeText(activity, "活体检测失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Resources are looked up by name at run time, so they must exist in the host
                    // app's package.
                    int styleStringID = activity.getResources().getIdentifier("AlertDialogStyle", "style", activity.getPackageName());
                    int loadingViewID = activity.getResources().getIdentifier("pb_list_loading", "layout", activity.getPackageName());
                    int textViewID = activity.getResources().getIdentifier("loading_text", "id", activity.getPackageName());
                    Dialog dialog = new Dialog(activity, styleStringID);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(textViewID);
                    if (tv != null) {
                        tv.setText("");
                    }
                    dialog.setContentView(loadingViewID);
                    // The first subscribeOn puts requestFaceCompare on workingPool, and the second
                    // makes doOnSubscribe, and with it dialog.show, run on the main thread.
                    // observeOn brings the error and completion back to the main thread, where the
                    // dialog is dismissed. requestFaceCompare never calls onNext, so handleResult
                    // is not reached.
                    Observable.create((ObservableOnSubscribe<String>) emitter -> requestFaceCompare(handler, emitter))
                            .subscribeOn(Schedulers.from(workingPool))
                            .doOnSubscribe(disposable -> showDialog(dialog, disposable))
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread(), false, 100)
                            .subscribe(PayEgisRemote::handleResult, throwable -> showErrorAndDismiss(activity, dialog, throwable),
                                    dialog::dismiss);
                }
                break;
        }
    }

    /**
     * Observable.create passes any exception thrown here, such as from a non-JSON reply, to
     * onError, and its message is shown as a toast.
     */
    private static void requestFaceCompare(Handler handler, ObservableEmitter<String> emitter) throws Exception {
        byte[] bestFaceData = PayegisAuthSDK.bestFaceData;
        // A missing or empty face image ends with an error before any request is made.
        if (bestFaceData == null || bestFaceData.length < 1) {
            emitter.onError(new Throwable("无法获取活体检测数据"));
            return;
        }
        Map<String, String> headMap = new HashMap<>();
        headMap.put("token", token);
        HttpBuilder faceCompareHttp = (HttpBuilder) PbHttpUtils.getHttpConn(Const.BASE_URL + "/mhall-web-server//ocr/faceCompare", headMap);
        if (faceCompareHttp == null) {
            emitter.onError(new Throwable("连接失败"));
            return;
        }
        JSONObject jRealImage = new JSONObject();
        jRealImage.put("realImgBase64", Base64.encodeToString(bestFaceData, Base64.NO_WRAP));
        String response = (String) faceCompareHttp.post(jRealImage, "string", null);
        JSONObject jRawResponse = (JSONObject) JSONValue.parse(response);
        String errorCode = jRawResponse.getAsString("errcode");
        String errorMsg = jRawResponse.getAsString("errmsg");
        JSONObject jResponseData = (JSONObject) jRawResponse.get("body");

        Bundle bundle = new Bundle();
        // data is added only when the reply has a body; errcode and errmsg are copied as strings
        // and may be null when absent.
        if (jResponseData != null) {
            String jsonData = "___jsonObject:" + jResponseData.toJSONString();
            bundle.putString("data", jsonData);
        }
        bundle.putInt("functionNO", 103002);
        bundle.putString("errorCode", errorCode);
        bundle.putString("errorMsg", errorMsg);
        Utils.sendMsg(handler, 1000, bundle);
        emitter.onComplete();
    }

    private static void handleResult(String result) throws Exception {
    }

    private static void showDialog(Dialog dialog, Disposable disposable) throws Exception {
        dialog.show();
    }

    private static void showErrorAndDismiss(Activity activity, Dialog dialog, Throwable throwable) throws Exception {
        Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
