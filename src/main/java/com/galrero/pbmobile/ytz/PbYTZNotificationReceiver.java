/*
 * Receives push text messages and shows each one either as an in-app dialog or as a status-bar
 * notification. onTextMessage keeps the message in a static field and passes its custom content,
 * title and text to handleMsg, which parses the custom JSON into a notification bean. When the app
 * is in the foreground past the startup screen, the bean drives a dialog. Otherwise
 * buildLaunchIntent, buildPendingIntent and buildNotification assemble a notification that opens
 * the app on the screen matching the message type. The register, unregister and tag callbacks do
 * nothing.
 */
package com.galrero.pbmobile.ytz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.customui.pbytzui.PbNotificationWrapper;
import com.galrero.pbmobile.customui.pbytzui.PbYTZUtils;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbYTZNotificationReceiver extends XGPushBaseReceiver {
    public static final String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public static final String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";
    public static final String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    /**
     * Holds the last received message; the notification branch of handleMsg reads its title and
     * content from here rather than from its parameters.
     */
    private static XGPushTextMessage receivedMessage;

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        receivedMessage = message;

        String customContentString = receivedMessage.getCustomContent();
        String content = receivedMessage.getContent();
        String customContent = customContentString;
        String title = receivedMessage.getTitle();
        String notifyText = content;

        handleMsg(context, customContent, title, notifyText);
    }

    /**
     * Any parse or lookup exception inside is caught and logged, and the message is dropped.
     */
    public static void handleMsg(Context context, String customContentString, String title, String notifyText) {
        String msgId, message, listType;
        int msgType, msgConditionType;
        String pic_url;

        try {
            JSONObject customContentJson = (JSONObject) JSONValue.parse(customContentString);
            // Key "k" holds the id and list type joined by a comma: "123,4" gives msgId "123" and
            // listType "4", which StringToInt turns into msgType 4. Without a comma the message is
            // ignored.
            msgId = customContentJson.getAsString("k");
            message = customContentJson.getAsString("p");
            if (msgId == null) {
                return;
            }
            String[] strIds = msgId.split(",");
            if (strIds.length < 2) {
                return;
            }
            msgId = strIds[0];
            listType = strIds[1];
            msgType = PbSTD.StringToInt(listType);
            msgConditionType = PbSTD.StringToInt(customContentJson.getAsString("l"));
            pic_url = customContentJson.getAsString("url");

            PbNotificationBean notificationBean = new PbNotificationBean(msgId, message, msgType, title, notifyText, msgConditionType);

            // Beans that do not ask for a popup are dropped before either display path.
            if (!notificationBean.needPopup) {
                return;
            }
            Intent intent;

            // 前台（非启动页）时以弹窗形式提示
            if (PbActivityUtils.isForeground(context) && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity)) {
                // 已触发过的消息不再提示
                if (PbYTZUtils.isMessageTrigged(String.valueOf(notificationBean.msgId)))
                    return;

                // 弹窗显示
                PbNotificationWrapper notificationWrapper = new PbNotificationWrapper(context, notificationBean);
                notificationWrapper.showDialog();
            }
            // 通知栏形式推送
            else {
                // The body text is rebuilt from the stored message content and the list type
                // instead of using notifyText.
                String tmpnotifyText = PbYTZUtils.getContent(receivedMessage.getContent(), null, listType);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                intent = buildLaunchIntent(context, strIds, msgId, listType, notificationBean, msgConditionType, pic_url);

                PendingIntent pendingIntent = buildPendingIntent(context, intent);

                Notification notification = buildNotification(context, receivedMessage.getTitle(), tmpnotifyText, pendingIntent);

                // Assigning flags replaces whatever the builder set, leaving auto-cancel and the
                // light flag.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                notification.when = System.currentTimeMillis();
                // The notification id is obtained from the shared queue for this msgId before
                // posting.
                int id = PbYTZNotificationQueue.getInstance().putAndGenerateNotificationId(msgId);
                manager.notify(id, notification);
            }
        } catch (Exception e) {
            PbLog.e("PbYTZNotificationReceiver", "Push data parse error.");
            return;
        }
    }

    /**
     * The target is the main activity when the app has already launched, otherwise the startup
     * activity. The extras carry the list type, the yun-notice marker and type-specific routing.
     */
    @NonNull
    private static Intent buildLaunchIntent(Context context, String[] strIds, String msgId, String listType, PbNotificationBean notificationBean, int msgConditionType, String pic_url) {
        // 跳转到首页
        Intent intent;
        if (PbActivityUtils.isAppLaunched2(context)) {
            intent = new Intent(context, PbFirstMainActivity.class);
        } else {
            intent = new Intent(context, PbStartupActivity.class);
        }


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("yunMsgType", listType);
        bundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);
        // List type 4 is a conditional order and 6 a stop-profit/stop-loss order. Condition type 1
        // routes to the mobile list page and 2 to the PC list page, and any other value adds no
        // page. Both also attach a stock record built from the bean.
        if (listType.equalsIgnoreCase(String.valueOf(4))) {
            // 条件单
            if (msgConditionType == 1) {
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/mobileList/1");
            } else if (msgConditionType == 2) {
                bundle.putString("yunTradeType", "web0/modules/condition/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(notificationBean));
        } else if (listType.equalsIgnoreCase(String.valueOf(6))) {
            // 止盈止损单
            if (msgConditionType == 1) {
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/mobileList/1");
            } else if (msgConditionType == 2) {
                bundle.putString("yunTradeType", "web0/modules/stopProfit/index.html#/pcList/2");
            }
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(notificationBean));
        } else if (listType.equalsIgnoreCase(String.valueOf(5))) {
            // List type 5 attaches only the stock record, with no page path.
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(notificationBean));
        } else {
            // Any other type opens pic_url when present, else the detail page; for msgId "123" and
            // listType "7" the url is "message/view/detail.html?123&7".
            if (!TextUtils.isEmpty(pic_url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, pic_url);
            } else {
                bundle.putString("url", "message/view/detail.html?" + (TextUtils.isEmpty(msgId) ? "" : msgId + "&" + (TextUtils.isEmpty(strIds[1]) ? "" : listType)));
            }
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The request code is the current time in milliseconds shifted right by 4 and cut to int, so
     * it changes every 16 ms. Calls further apart than that produce separate pending intents
     * instead of FLAG_UPDATE_CURRENT rewriting the extras of one shared entry.
     */
    private static PendingIntent buildPendingIntent(Context context, Intent intent) {
        PendingIntent pendingIntent;

        long id = System.currentTimeMillis();
        int requestCode = (int) (id >> 4);

        // The package's launcher intent is placed first in the array so the target activity opens
        // on top of it, giving back navigation into the app.
        Intent homeIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        pendingIntent = PendingIntent.getActivities(context, requestCode, new Intent[]{homeIntent, intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }


    /**
     * Builds a high-priority notification with default sound, vibration and lights, and a white
     * light that is on 800 ms and off 200 ms. Tapping it fires the given pending intent and
     * removes the notification.
     */
    private static Notification buildNotification(Context context, String title, String contentText, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.pb_icon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLights(0xffffff, 800, 200)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH); //设置该通知优先级


        return builder.build();
    }

}
