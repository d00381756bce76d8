/*
 * Acts as the reply handler for the launch-time notice query. query registers one shared instance
 * with the UI listener for its page id on first use, then asks the launch manager to query with
 * replies routed to that page. Replies with what 1000 and a JSON body are split by request number.
 * The manager's two list requests trigger the popup on the current activity, and anything else is
 * handed over as a full-text reply.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.app.Activity;
import android.os.Message;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;

/**
 * 启动时查询公告通知（首页调用 query）：两类历史消息的应答到后在当前页面弹出未读消息，
 * 截断消息的全文到后刷新弹窗
 */
public class PbYTZLaunchQuery extends PbHandler {

    /** 应答发往的页面ID（取消息全文 ytzGetMsgInfo 也用它） */
    private static final int PAGE_YTZ_QUERY = 900001;

    private static PbYTZLaunchQuery handler;

    /**
     * Can be called repeatedly: registration happens once, while every call starts a new query.
     */
    public static void query() {
        if (handler == null) {
            handler = new PbYTZLaunchQuery();
            PbUIManager.getInstance().getUIListener(PAGE_YTZ_QUERY).regHandler(handler);
        }
        PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(PAGE_YTZ_QUERY, PAGE_YTZ_QUERY);
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject jData = (JSONObject) msg.getData().getSerializable("jData");
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // A reply that arrives with no activity on the stack is dropped, since the popup has
        // nowhere to show.
        if (msg.what != 1000 || jData == null || activity == null) {
            return;
        }
        PbYTZQueryMsgOnAppLaunchManager manager = PbYTZQueryMsgOnAppLaunchManager.getInstance();
        int requestNo = msg.getData().getInt("requestNO");
        // Either list reply triggers onMsgQueryFinished; any other request number goes to
        // onMsgContentQueryFinished.
        if (requestNo == manager.requestId1 || requestNo == manager.requestId2) {
            manager.onMsgQueryFinished(activity);
        } else {
            manager.onMsgContentQueryFinished(jData);
        }
    }
}
