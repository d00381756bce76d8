package com.galrero.pbmobile.customui.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/** <p>该类主要用于云通知相关功能的处理。 */
public class PbYTZQueryMsgOnAppLaunchManager {

    private final PbYunTZRequestService yunTZService;
    private PbNotificationDialog notificationDialog;
    private LinkedHashMap<Long, PbNotificationBean> notificationBeans;
    private String queryJson;
    public int requestId1;
    public int requestId2;

    private PbYTZQueryMsgOnAppLaunchManager() {
        yunTZService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
    }

    private static volatile PbYTZQueryMsgOnAppLaunchManager instance;

    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static PbYTZQueryMsgOnAppLaunchManager getInstance() {
        if (instance == null) {
            synchronized (PbYTZQueryMsgOnAppLaunchManager.class) {
                if (instance == null) {
                    instance = new PbYTZQueryMsgOnAppLaunchManager();
                }
            }
        }
        return instance;
    }
    /* ***********启动时从云通知服务器查询公告通知 Start ***********/
    public void queryMsgOnAppStart(int reqId, int hwnd) {
        String latestMsg1 = loadLatestMsg(yunTZService, 1);
        String latestMsg3 = loadLatestMsg(yunTZService, 3);
        JSONObject msgObj1 = null;
        JSONObject msgObj3 = null;
        try {
            msgObj1 = (JSONObject) JSONValue.parse(latestMsg1);
            msgObj3 = (JSONObject) JSONValue.parse(latestMsg3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A type with no stored message falls back to "0" as its last-seen id.
        String id1 = msgObj1 == null ? "0" : msgObj1.getAsString("msgid");
        String id3 = msgObj3 == null ? "0" : msgObj3.getAsString("msgid");
        // 查询最新云通知
        String jsonStr = "{\"msgtypes\": [{\"1\":\"%s\",\"3\":\"%s\"}],\"maxmsgcount\":\"5\"}";
        // loadUnReadMsg reads this string, so this method must run before onMsgQueryFinished. For
        // example, ids "120" and "0" give {"msgtypes": [{"1":"120","3":"0"}],"maxmsgcount":"5"}.
        queryJson = String.format(jsonStr, id1, id3);

        // The request ids are kept public so callers can match the two history replies to their
        // types.
        requestId1 = queryMsgHistory(yunTZService, reqId, hwnd, 1, ""); //gonggao tongzhi 公告通知
        requestId2 = queryMsgHistory(yunTZService, reqId, hwnd, 3, ""); //caifu zhushou 財富助手//规则公告分口子通知
    }

    //根据msgType来加载最新云通知消息,获取到上次的最新MsgId
    private String loadLatestMsg(PbYunTZRequestService yunTZService, int msgType) {
        if (yunTZService == null) return "-1";
        int bufLen = 3000;
        byte[] pBuf = new byte[bufLen];
        // Two-pass read: if a size is reported, the buffer is reallocated one byte larger than it
        // (e.g. 4500 gives 4501) and read again.
        int size = yunTZService.GetLatestMsg(pBuf, pBuf.length, msgType);
        if (size > 0) {
            bufLen = size + 1;
            pBuf = new byte[bufLen];
            size = yunTZService.GetLatestMsg(pBuf, pBuf.length, msgType);
        }
        return PbH5Utils.getValidStr(pBuf);
    }

    //根据msgType请求云通知历史消息
    private int queryMsgHistory(PbYunTZRequestService yunTZService, int reqId, int hwnd, int msgType,
                                String time) {
        return yunTZService.HandleMsgHistoryQuery(reqId, hwnd, msgType, time);
    }
    /* ********************** *********************** **********************************************/

    /* ***********收到云通知消息 Start ***********/
    //获取最新消息内容，展示弹框
    public void onMsgQueryFinished(Context context) {
        String unReadMsg = loadUnReadMsg();
        if (TextUtils.isEmpty(unReadMsg)) {
            return;
        }
        JSONObject json = null;
        try {
            json = (JSONObject) (JSONValue.parse(unReadMsg));
            if (json == null) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        JSONArray array = (JSONArray) json.get("Messages");
        if (array == null || array.size() < 1) {
            return;
        }
        // The map outlives each call while the dialog shows, so messages from later queries add to
        // those shown; a new dialog starts with a new map.
        if (notificationBeans == null || notificationDialog == null || !notificationDialog.isShowing()) {
            notificationBeans = new LinkedHashMap<>(array.size());
        }

        List<String> idList = new LinkedList<>();
        for (Object obj : array) {
            if (!(obj instanceof JSONObject)) continue;
            JSONObject object = (JSONObject) obj;
            String title = object.getAsString("title");
            String content = object.getAsString("cont");
            String msgId = object.getAsString("msgid");
            // Each listed message is marked read as soon as it is listed, before the dialog
            // appears.
            PbYTZUtils.setMsgRead(yunTZService, context, msgId, true);
            String isCut = object.getAsString("cut");
            // Truncated messages get their full text fetched after the dialog exists.
            if ("1".equals(isCut))//是截断消息
            {
                idList.add(msgId);
            }

            PbNotificationBean notificationBean = new PbNotificationBean(title, content);
            // Keyed by numeric msgid. A repeated id replaces the bean but keeps its original
            // position.
            notificationBeans.put(PbSTD.StringToLong(msgId), notificationBean);
        }
        // The dialog is built again whenever none is showing. Later results refresh it while it is
        // showing.
        if (notificationDialog == null || !notificationDialog.isShowing()) {
            notificationDialog = new PbNotificationDialog(context, notificationBeans);
            // Only the right button is shown, and it dismisses the dialog.
            notificationDialog.setButtonsShown(false, true);
            notificationDialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                @Override
                public void onLeftClicked(View v, PbNotificationDialog dialog) {

                }

                @Override
                public void onRightClicked(View v, PbNotificationDialog dialog) {
                    dialog.dismiss();
                }
            });
            notificationDialog.show();
        } else {
            if (notificationDialog.isShowing())
                notificationDialog.updateDialogContent();
        }
        // 发送 ytzGetMsgInfo消息，获取消息全部内容
        for (String id : idList) {
            PbYTZUtils.ytzGetMsgInfo(900001, 900001, id, yunTZService);
        }
    }

    /**
     * 获取未读消息，最新未拉取的消息的json
     *
     * @return 最新未读的消息
     */
    private String loadUnReadMsg() {

        int bufLen = 3000;
        byte[] pBuf = new byte[bufLen];
        int size = yunTZService.LoadUnReadMsgByTypes(pBuf, pBuf.length, queryJson);
        if (size > 0) {
            bufLen = size + 1;
            pBuf = new byte[bufLen];
            yunTZService.LoadUnReadMsgByTypes(pBuf, pBuf.length, queryJson);
        }
        return PbH5Utils.getValidStr(pBuf);
    }

    /**
     * 根据获取到的msgid，刷新弹框内容
     *
     * @param msgObj 云通知返回主体
     */
    public void onMsgContentQueryFinished(JSONObject msgObj) {
        if (msgObj == null) return;
        if (notificationBeans == null) return;
        if (notificationDialog == null) return;
        // Full-content replies that arrive after the dialog is closed are dropped.
        if (!notificationDialog.isShowing()) return;
        // MsgID 2
        // MsgContent 5
        String msgId = msgObj.getAsString("2");
        String msgContent = msgObj.getAsString("5");
        PbNotificationBean notificationBean = notificationBeans.get(PbSTD.StringToLong(msgId));
        if (notificationBean == null) return;
        // Replaces the truncated text with the full content.
        notificationBean.content = msgContent;
        notificationDialog.updateDialogContent();
    }
    /* ********************** *********************** **********************************************/
}
