/*
 * Sends push messages through XGPushServer.pushTextMessage into the app's receiver and checks what
 * Robolectric records: the activities started, the dialogs shown and the notifications posted.
 * Each message's custom content is JSON whose "k" holds a key and whose "p" is a nested JSON
 * string with a "pop" flag. In the foreground the app opens PbYTZDialogManagementActivity; in the
 * background it posts a notification, and the tests follow that notification's content intent to
 * its page. The background state is made by giving ShadowActivityManager a single process with
 * cached importance.
 */
package com.galrero.pbmobile.ytz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbYTZDialogQueue;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.tencent.android.tpush.XGPushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbYTZNotificationReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the process-wide activity stack and the dialog queue before each test, so one
        // test's pages and dialogs do not show up in the next.
        PbActivityStack.getInstance().finishAllActivity();
        PbYTZDialogQueue.getInstance(true);
    }

    /** 推送服务器发来的消息，经推送 SDK 的广播到应用的接收器 */
    private void push(String custom, String title, String content) {
        // Note the argument order: title and content come before the custom JSON.
        XGPushServer.pushTextMessage(app, title, content, custom);
        // Idling lets the receiver's main-thread work run before the test looks for started
        // activities or notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted(Class<?> cls) {
        // Drains the started-activity queue until the first intent for cls; intents for other
        // classes are used up on the way and a later call cannot see them. Returns null once the
        // queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private void setBackground() {
        // A single running process with IMPORTANCE_CACHED makes the app look backgrounded to code
        // that reads the running processes.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** 通知栏中标题为 title 的通知被点击时打开的页面 */
    private Intent clickTarget(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                // A content intent built from several intents keeps them all; the last one is the
                // page shown on top, so it is the page the tap opens.
                Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
                return intents[intents.length - 1];
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void foregroundMessageOpensNoticeDialog() {
        // With the home page up, the next message is handled as a foreground one.
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        push("{\"k\":\"301,7\",\"p\":\"{\\\"pop\\\":\\\"1\\\"}\"}", "系统公告", "今晚系统升级");

        // The receiver only starts the dialog activity; building that activity from the same
        // intent is what shows the dialog.
        Intent intent = nextStarted(PbYTZDialogManagementActivity.class);
        Robolectric.buildActivity(PbYTZDialogManagementActivity.class, intent).setup();
        // 首页启动时查询的公告弹窗也可能已在
        Dialog notice = null;
        // Other dialogs can be showing, so the notice is picked out by the text of its title view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("系统公告".equals(((TextView) dialog.findViewById(R.id.pb_ytz_item_title)).getText().toString())) {
                notice = dialog;
            }
        }
        assertTrue(notice.isShowing());
        assertEquals("今晚系统升级", ((TextView) notice.findViewById(R.id.pb_ytz_item_content)).getText().toString());
        // A foreground message with pop set gives a dialog and posts no notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void backgroundMessageTapOpensItsPage() {
        setBackground();
        // 应用未运行：点击经启动页进入首页，首页打开预警（类型5）所指合约的行情详情
        push("{\"k\":\"302,5\",\"p\":\"{\\\"pop\\\":\\\"1\\\",\\\"market\\\":\\\"1000\\\",\\\"code\\\":\\\"600000\\\"}\"}", "预警触发", "浦发银行已达到预警价");
        // In the background the message becomes a notification whose text is the message content.
        assertEquals("浦发银行已达到预警价", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent target = clickTarget("预警触发");
        assertEquals(PbStartupActivity.class.getName(), target.getComponent().getClassName());
        // Only created; the home page it starts is then taken from the started queue.
        Robolectric.buildActivity(PbStartupActivity.class, target).create();
        Robolectric.buildActivity(PbFirstMainActivity.class, nextStarted(PbFirstMainActivity.class)).setup();
        Intent detail = nextStarted(PbMarketDetailActivity.class);
        // market is read as a short extra; both market and code come from the message's nested "p"
        // JSON.
        assertEquals(1000, detail.getShortExtra("market", (short) 0));
        assertEquals("600000", detail.getStringExtra("code"));

        // 应用在运行：条件单消息点击后到首页，首页打开手机端条件单列表
        setBackground();
        push("{\"k\":\"303,4\",\"l\":\"1\",\"p\":\"{\\\"pop\\\":\\\"1\\\",\\\"status\\\":\\\"27\\\"}\"}", "条件单触发", "条件单已触发");
        target = clickTarget("条件单触发");
        // Here the content intent targets PbFirstMainActivity directly, with no startup page in
        // between.
        assertEquals(PbFirstMainActivity.class.getName(), target.getComponent().getClassName());
        Robolectric.buildActivity(PbFirstMainActivity.class, target).setup();
        // The home page turns the message into a condition-order list URL and opens it in
        // PbWebViewNoNativeTitleActivity.
        assertEquals("web0/modules/condition/index.html#/mobileList/1",
                nextStarted(PbWebViewNoNativeTitleActivity.class).getStringExtra("url"));
    }

    @Test
    public void messagesWithoutPopupOrBadKeyAreDropped() {
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        // Clears what the home page started, so only starts caused by the pushes below would be
        // found.
        shadowOf(app).clearNextStartedActivities();
        // pop is "0": no dialog and no notification.
        push("{\"k\":\"304,7\",\"p\":\"{\\\"pop\\\":\\\"0\\\"}\"}", "t", "c");
        // The key has a single part.
        push("{\"k\":\"305\",\"p\":\"{\\\"pop\\\":\\\"1\\\"}\"}", "t", "c");
        // The custom content is not JSON at all.
        push("not json", "t", "c");
        assertNull(nextStarted(PbYTZDialogManagementActivity.class));
        assertTrue(notifications().isEmpty());
    }
}
