/*
 * Base for identity-check managers: a caller runs startAuth, which stores in a static flag whether
 * a liveness test was asked for and then hands off to the subclass's startAuthProcess. Results and
 * errors return through the static sendOcrDataToH5 path. That path clears the flag and moves the
 * work onto a shared three-thread pool. There it packs the raw result and any JPEG Base64 card
 * images into a Bundle and sends it to the given Handler as message 1000.
 */
package com.galrero.uimanager.data.ocrsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import cn.payegis.authsdk.util.Base64Util;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 身份认证基类
 */
public abstract class BaseOCRManager {
    protected Activity activity;
    protected Handler handler;
    /**
     * Static, so every instance and subclass reads the same value; the latest startAuth call sets
     * it, and each result or error send resets it to false.
     */
    protected static boolean isLiveTestRequested;
    /**
     * One pool shared by all managers; post queues onto it, so up to three tasks can run at the
     * same time.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public BaseOCRManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void startAuthProcess();

    public abstract void startLiveTest();

    protected static void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void startAuth() {
        startAuth(false);
    }

    public void startAuth(boolean isLiveTestRequested) {
        BaseOCRManager.isLiveTestRequested = isLiveTestRequested;
        startAuthProcess();
    }

    /**
     * A null handler returns at once and leaves the flag unchanged.
     */
    public static void sendOcrDataToH5(final Handler handler, final String rawResult, final byte[] frontData, final byte[] backData) {
        if (handler == null) return;
        isLiveTestRequested = false;
        post(() -> sendOcrResult(rawResult, frontData, backData, handler));
    }

    private static void sendOcrResult(String rawResult, byte[] frontData, byte[] backData, Handler handler) {
        Bundle bundle = Utils.packRetunedDataBundle(rawResult);
        if (!Utils.isEmpty(frontData)) {
            Bitmap bitmap = decodeBitmap(frontData);
            String resultData = outputJPGBase64(bitmap);
            bundle.putString("idCardFrontImg", resultData);
        }
        if (!Utils.isEmpty(backData)) {
            Bitmap bitmap = decodeBitmap(backData);
            String resultData = outputJPGBase64(bitmap);
            bundle.putString("idCardBackImg", resultData);
        }
        Utils.sendMsg(handler, 1000, bundle);
        isLiveTestRequested = false;
    }

    public static void sendErrorMsgToH5(Handler handler) {
        sendErrorMsgToH5(handler, "verifyerror");
    }

    public static void sendErrorMsgToH5(Handler handler, String errorMsg) {
        // Errors travel the same path as results: the message becomes the raw result and no images
        // are attached.
        sendOcrDataToH5(handler, errorMsg, null, null);
    }

    public static String outputJPGBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] photoBytes = baos.toByteArray();
        String resultData = Base64Util.encode(photoBytes);
        // Strips CR and LF so the Base64 text is a single line.
        resultData = resultData.replaceAll("[\r\n]", "");
        return resultData;
    }

    private static Bitmap decodeBitmap(byte[] bitmap_bytes) {
        return BitmapFactory.decodeByteArray(bitmap_bytes, 0, bitmap_bytes.length);
    }
}
