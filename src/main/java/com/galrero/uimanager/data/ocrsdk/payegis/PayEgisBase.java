/*
 * Shared base for PayEgis operations. Static state is set once at class initialization and shared
 * by all instances, while each instance holds the Handler and Activity it reports to. The SDK's
 * base URL is assigned before the SDK instance is fetched. The two-thread pool and the token field
 * are common to every subclass.
 */
package com.galrero.uimanager.data.ocrsdk.payegis;

import android.app.Activity;
import android.os.Handler;

import cn.payegis.authsdk.PayegisAuthSDK;
import cn.payegis.authsdk.util.SDKConfig;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PayEgis SDK 的公用部分：SDK 实例（认证服务器地址取自 PbSysCfg.ini [URL] PayEgis）、活体检测的 token、工作线程
 */
public class PayEgisBase {

    static final PayegisAuthSDK sdk;
    static String token;
    static final ExecutorService workingPool = Executors.newFixedThreadPool(2);

    static {
        SDKConfig.BASE_URL = PbGlobalData.getInstance().getPayEgisURL();
        sdk = PayegisAuthSDK.getInstance();
    }

    protected final Handler handler;
    protected final Activity activity;

    public PayEgisBase(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }
}
