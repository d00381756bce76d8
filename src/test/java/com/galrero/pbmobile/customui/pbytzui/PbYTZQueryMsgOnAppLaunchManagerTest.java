/*
 * Launches PbFirstMainActivity, lets the notification module's replies reach the main thread, and
 * inspects the launch dialog built by PbYTZQueryMsgOnAppLaunchManager. Notices are marked read
 * through PbYTZUtils.setMsgRead or by clicking the dialog's right button. Robolectric keeps the
 * count of shown dialogs across launches within one test, so that count shows whether a launch
 * produced a new dialog.
 */
package com.galrero.pbmobile.customui.pbytzui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;
import com.galrero.yuntzmodule.PbYunTZModule;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PbYTZQueryMsgOnAppLaunchManagerTest {

    @Before
    public void setUp() {
        // 管理类的弹窗每个进程只建一次：每个测试从新进程的状态开始
        ReflectionHelpers.setStaticField(PbYTZQueryMsgOnAppLaunchManager.class, "instance", null);
    }

    /** 模块线程的应答到达主线程 */
    private static void waitForReplies() throws InterruptedException {
        // Ten rounds of advancing the main looper 100 ms and sleeping 20 ms of real time. That
        // gives about one simulated second and 200 ms of wall time for module-thread replies to
        // post and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static String text(ViewGroup item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void unreadNoticesAreShownOnceAtLaunchWithFullText() throws Exception {
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        waitForReplies();

        // The two unread notices arrive together in one dialog rather than in one dialog each.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.pb_ytz_dialog_items);
        assertEquals(2, items.getChildCount());
        assertEquals("系统维护公告", text((ViewGroup) items.getChildAt(0), R.id.pb_ytz_item_title));
        // 截断的消息换成了取到的全文
        assertTrue(text((ViewGroup) items.getChildAt(1), R.id.pb_ytz_item_content).endsWith("逾期视为放弃认购。"));

        // 已读的不再弹出
        dialog.findViewById(R.id.pb_ytz_dialog_right).performClick();
        // This is the second launch in the same test, and the shown-dialog count staying at 1
        // proves that nothing new popped up.
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        waitForReplies();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noticeArrivingAfterTheDialogWasClosedGetsANewDialogOfItsOwn() throws Exception {
        // 102 已读过：首次弹窗只有 101，关掉
        PbYunTZRequestService service = PbYunTZModule.getInstance().getYTZService();
        PbYTZUtils.setMsgRead(service, RuntimeEnvironment.getApplication(), "102", false);
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        waitForReplies();
        ShadowDialog.getLatestDialog().findViewById(R.id.pb_ytz_dialog_right).performClick();

        // 模块重新初始化丢掉已读标记，101 再标已读：只有 102 是未读的新消息
        PbYunTZModule.getInstance().init("", 90007, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
        PbYTZUtils.setMsgRead(service, RuntimeEnvironment.getApplication(), "101", false);
        Robolectric.buildActivity(PbFirstMainActivity.class).setup();
        waitForReplies();

        // 新弹窗只有新消息
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pb_ytz_dialog_items);
        // Only the notice that is still unread after re-initialisation appears; the one marked
        // read again is left out.
        assertEquals(1, items.getChildCount());
        assertEquals("新股申购提醒", text((ViewGroup) items.getChildAt(0), R.id.pb_ytz_item_title));
    }
}
