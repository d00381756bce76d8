/*
 * Starts and stops server-side cloud push for the signed-in user through the service registered as
 * "PbModuleYunTZ", using a lazily created singleton. The constructor fetches that service and
 * decides once, from global cloud-trade support, whether push is enabled. startPush and stopPush
 * do nothing when it is not.
 */
package com.galrero.pbmobile.ytz;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

public class PbYTZDataPushManager {
    private static PbYTZDataPushManager instance;

    /**
     * Set only in the constructor, so a later change in cloud-trade support is not seen by this
     * instance.
     */
    boolean enabled = false;

    private PbYunTZRequestService yunRequestService;

    int lastPushResult;

    private PbYTZDataPushManager() {
        yunRequestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        enabled = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
    }

    public static synchronized PbYTZDataPushManager getInstance() {
        if (instance == null) {
            instance = new PbYTZDataPushManager();
        }
        return instance;
    }

    public void startPush() {
        if (!enabled) {
            return;
        }
        String cloudCertifyUserId = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String jgid = PbGlobalData.getInstance().getJGID();
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();

        // The registration payload holds user ID, broker ID and token from global data, plus fixed
        // platform and method values.
        JSONObject json = new JSONObject();
        json.put("UserID", cloudCertifyUserId);
        json.put("BrokerID", jgid);
        json.put("Token", cloudCertifyToken);
        json.put("Platform", "ANDROID");
        json.put("Method", "1");

        lastPushResult = startPushService(json.toJSONString());
    }

    public void stopPush() {
        if (!enabled) {
            return;
        }
        stopPushService();
    }

    /**
     * Calls the service directly, without the enabled check that startPush applies.
     */
    public int startPushService(String para) {
        return yunRequestService.StartPushService(para);
    }

    public int stopPushService() {
        return yunRequestService.StopPushService();
    }
}
