/*
 * Runs ID-card recognition through an activity class registered with setOcrActivity, then turns
 * that activity's result into a message for the handler. startOcr launches the activity for
 * request code 101. The host passes the result to onActivityResult, which sends either a cancel
 * bundle or, on the working pool, a bundle with the recognized fields and card images.
 */
package com.galrero.uimanager.data.ocrsdk.payegis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.payegis.authsdk.PayegisAuthSDK;

import com.galrero.uimanager.data.ocrsdk.Utils;

import net.minidev.json.JSONObject;

/**
 * PayEgis 身份证识别
 */
public class PayEgisOcr extends PayEgisBase {

    /**
     * Static, so one registration serves every instance; until it is set, startOcr does nothing.
     */
    private static Class<Activity> ocrActivity;

    public PayEgisOcr(Handler handler, Activity activity) {
        super(handler, activity);
    }

    public void startOcr() {
        if (ocrActivity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, ocrActivity);
        activity.startActivityForResult(intent, 101);
    }

    public static void setOcrActivity(Class ocrActivityClass) {
        ocrActivity = ocrActivityClass;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
        if (handler == null) return;
        // Only request code 101 is handled; other codes send no message.
        switch (requestCode) {
            case 101:
                // A non-OK result or a missing Intent shows a toast and reports errorCode -100000.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    Toast.makeText(activity, "身份证识别失败", Toast.LENGTH_SHORT).show();
                    workingPool.execute(() -> sendCancelResult(handler));
                } else {
                    workingPool.execute(() -> sendOcrResult(data, handler));
                }
                break;
        }
    }

    private static void sendCancelResult(Handler handler) {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", 103001);
        bundle.putString("errorCode", "-100000");
        Utils.sendMsg(handler, 1000, bundle);
    }

    private static void sendOcrResult(Intent data, Handler handler) {
        Bundle bundle = new Bundle();
        bundle.putInt("functionNO", 103001);
        String name = data.getStringExtra("name");
        String idNumber = data.getStringExtra("cardId");
        // Name and card number are both required; if either is empty, only errorCode -100001 is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            bundle.putString("errorCode", "-100001");
            Utils.sendMsg(handler, 1000, bundle);
            return;
        }
        bundle.putString("errorCode", "0");

        JSONObject jsonObject = new JSONObject();
        // Extras are copied as they are; an absent one stays in the JSON with a null value.
        putIntentExtra("name", data, jsonObject);
        putIntentExtra("cardId", data, jsonObject);
        putIntentExtra("address", data, jsonObject);
        putIntentExtra("authority", data, jsonObject);
        putIntentExtra("birthday", data, jsonObject);
        putIntentExtra("folk", data, jsonObject);
        putIntentExtra("sex", data, jsonObject);
        putIntentExtra("validateFrom", data, jsonObject);
        putIntentExtra("validateTo", data, jsonObject);

        // Images come from static fields on the SDK and are encoded without line wrapping.
        if (!Utils.isEmpty(PayegisAuthSDK.idCardFrontData)) {
            String idCardFrontData = Base64.encodeToString(PayegisAuthSDK.idCardFrontData, Base64.NO_WRAP);
            jsonObject.put("idCardFrontImg", idCardFrontData);
        }
        if (!Utils.isEmpty(PayegisAuthSDK.idCardBackData)) {
            String idCardBackData = Base64.encodeToString(PayegisAuthSDK.idCardBackData, Base64.NO_WRAP);
            jsonObject.put("idCardBackImg", idCardBackData);
        }

        // Cleared after use so a later result does not pick up these images again.
        PayegisAuthSDK.idCardFrontData = null;
        PayegisAuthSDK.idCardBackData = null;

        // The JSON travels as a string in the data key, prefixed with ___jsonObject:.
        bundle.putString("data", "___jsonObject:" + jsonObject.toJSONString());
        Utils.sendMsg(handler, 1000, bundle);
    }

    private static void putIntentExtra(String key, Intent data, JSONObject jsonObject) {
        jsonObject.put(key, data.getStringExtra(key));
    }
}
