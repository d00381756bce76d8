/*
 * Package constants for the PayEgis comparison service; BASE_URL is read from global data once,
 * when the class initializes, so later configuration changes are not seen.
 */
package com.galrero.uimanager.data.ocrsdk.payegis;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * PayEgis 的应用密钥与人脸比对服务器地址（PbSysCfg.ini [URL] OcrServer）
 */
class Const {

    static final String APPKEY = "pb-payegis-app-key";

    static final String BASE_URL = PbGlobalData.getInstance().getOcrServerURL();
}
