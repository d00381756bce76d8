/*
 * Collects static helpers for cloud notifications. It keeps a process-wide set of ids already
 * shown and reads the notification map packed into an Intent. It also checks whether alerts and
 * condition orders are available, and opens web or detail pages through the UI manager by page id
 * with Intent extras. The read-status and full-text helpers pass straight through to the given
 * request service.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云通知（推送消息、预警、条件单）的公共方法
 */
public class PbYTZUtils {

    /** Intent 中通知表（LinkedHashMap<Long, PbNotificationBean>）的键 */
    public static final String NOTIFICATION_MAP_KEY = "notificationMap";

    /** 网页页面ID */
    private static final int PAGE_WEB = 900005;

    /** 本次运行已弹出过的消息ID */
    private static final HashSet<String> triggedMsgIds = new HashSet<>();

    public static boolean isMessageTrigged(String msgId) {
        // Every access locks the set itself, so calls from different threads don't interleave on
        // the HashSet.
        synchronized (triggedMsgIds) {
            return triggedMsgIds.contains(msgId);
        }
    }

    /**
     * Adding an id twice has no effect. This class never removes ids, so an id stays until the
     * process ends.
     */
    public static void addMessageToTriggedMap(String msgId) {
        synchronized (triggedMsgIds) {
            triggedMsgIds.add(msgId);
        }
    }

    /** 通知栏文字：内容后接补充说明（没有时只是内容） */
    public static String getContent(String content, String extra, String listType) {
        // A null extra returns content unchanged; otherwise the two are concatenated, so "A" and
        // "B" give "AB".
        return extra == null ? content : content + extra;
    }

    /** 通知所指合约的行情记录 */
    public static PbStockRecord generateStockRecordObject(PbNotificationBean bean) {
        // A null code is looked up as the empty string.
        String code = bean.code == null ? "" : bean.code;
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, bean.market, code, false);
        // Set after the lookup, so the record names the notification's contract whatever getHQData
        // filled in.
        record.MarketID = bean.market;
        record.ContractID = code;
        return record;
    }

    @SuppressWarnings("unchecked")
    public static LinkedHashMap<Long, PbNotificationBean> getNotificationMapFromIntent(Intent intent) {
        // Returns null for a null intent or a missing extra. The key and value types are not
        // checked by the cast, so wrong entries fail only when read.
        return intent == null ? null : (LinkedHashMap<Long, PbNotificationBean>) intent.getSerializableExtra(NOTIFICATION_MAP_KEY);
    }

    public static Long getKeyFromSingleMap(LinkedHashMap<Long, PbNotificationBean> map) {
        // Returns the first key in insertion order, or null for an empty map. The map itself must
        // not be null.
        Iterator<Long> keys = map.keySet().iterator();
        return keys.hasNext() ? keys.next() : null;
    }

    /**
     * Walks the entries in insertion order, so position 0 is the first bean put. A negative or
     * too-large position returns null, and the cost grows with the position.
     */
    public static PbNotificationBean getNotificationBeanFromPosition(LinkedHashMap<Long, PbNotificationBean> map, int position) {
        int i = 0;
        for (Map.Entry<Long, PbNotificationBean> entry : map.entrySet()) {
            if (i++ == position) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** 预警：云通知服务就绪时可用 */
    public static boolean isAlertEnable() {
        // Only a return of exactly 1 counts as ready.
        return PbYunTZRequestService.getInstance().IsServiceReady() == 1;
    }

    /** 条件单：该市场支持云交易且云通知服务就绪时可用 */
    public static boolean isConditionEnable(int market, int groupFlag) {
        // Cloud-trade support is checked first; the service is queried only if that check passes.
        return PbGlobalData.getInstance().checkCloudTradeSupport(market, groupFlag) && isAlertEnable();
    }

    public static void startAlertSettingActivity(Activity activity, short market, String code) {
        startWebPage(activity, "web0/modules/alert/index.html#/setAlert?market=" + market + "&code=" + code, null);
    }

    /** 条件单列表网页，支持云交易时才打开；loginType 为列表所查的交易登录类型 */
    public static void checkAndStartConditionListPage(Activity activity, String url, String loginType) {
        // Checks with -1 for both market and group flag rather than a specific contract.
        if (PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1)) {
            startWebPage(activity, url, loginType);
        }
    }

    /** 止盈止损单列表网页，同条件单列表 */
    public static void checkAndStartZSZYListPage(Activity activity, String url, String loginType) {
        checkAndStartConditionListPage(activity, url, loginType);
    }

    /** 网页页面打开 url，loginType 为空时不带 */
    public static void startWebPage(Activity activity, String url, String loginType) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // Only null omits the extra; an empty string is still sent.
        if (loginType != null) {
            intent.putExtra("loginType", loginType);
        }
        PbUIManager.getInstance().execUICommand(new PbUICommand(PAGE_WEB, activity, intent, false));
    }

    public static void turnToDetailPage(Activity activity, PbStockRecord record) {
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        PbUIManager.getInstance().execUICommand(new PbUICommand(801001, activity, intent, false));
    }

    /** 本地标记消息已读，report 为 true 时也告知服务器 */
    public static void setMsgRead(PbYunTZRequestService service, Context context, String msgId, boolean report) {
        // The local update takes a JSON object holding the id, e.g. {"msgid":"42"}.
        JSONObject json = new JSONObject();
        json.put("msgid", msgId);
        service.UpdateReaded(json.toJSONString());
        // With report false, the message is marked read only locally.
        if (report) {
            service.CloudReportOnMsgReadedStatus(0, 0, msgId, "");
        }
    }

    /** 取消息全文，应答（2 为消息ID，5 为内容）回到 requestId 所指页面 */
    public static void ytzGetMsgInfo(int clientId, int requestId, String msgId, PbYunTZRequestService service) {
        service.GetMsgInfoById(clientId, requestId, msgId);
    }
}
