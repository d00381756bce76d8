/*
 * Drives PbYTZDialogManagementActivity with intents that carry ordered notice maps and checks the
 * queueing in PbYTZDialogQueue. A notice that arrives while a dialog is open waits until that
 * dialog is closed, and several notices in one intent share one dialog. A notice already shown is
 * not shown again, and the activity finishes once nothing is left to show.
 */
package com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.customui.pbytzui.PbYTZUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class PbYTZDialogQueueTest {

    @Before
    public void setUp() {
        PbYTZDialogQueue.getInstance(true);
    }

    /**
     * Assigns consecutive ids from firstId in title order, kept by the LinkedHashMap, and sends
     * the map as a Serializable extra. For example, notices(501, two titles) yields ids 501 and
     * 502.
     */
    private static Intent notices(long firstId, String... titles) {
        LinkedHashMap<Long, PbNotificationBean> map = new LinkedHashMap<>();
        for (String title : titles) {
            map.put(firstId++, new PbNotificationBean(title, title + "内容"));
        }
        return new Intent(RuntimeEnvironment.getApplication(), PbYTZDialogManagementActivity.class)
                .putExtra(PbYTZUtils.NOTIFICATION_MAP_KEY, map);
    }

    private static void click(Dialog dialog) {
        dialog.findViewById(R.id.pb_ytz_dialog_right).performClick();
        // Draining the looper lets whatever the click posts, such as showing the next dialog or
        // finishing the activity, run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog dialog) {
        // Reads the first title view in the dialog, which is the only one when the dialog holds a
        // single notice.
        return ((TextView) dialog.findViewById(R.id.pb_ytz_item_title)).getText().toString();
    }

    @Test
    public void queuedNoticesShowOneAfterAnother() {
        ActivityController<PbYTZDialogManagementActivity> controller =
                Robolectric.buildActivity(PbYTZDialogManagementActivity.class, notices(401, "第一条")).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("第一条", title(first));

        // 第二条到达时第一条还开着：排队，第一条关闭后才显示
        controller.newIntent(notices(402, "第二条"));
        assertTrue(first.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        click(first);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("第二条", title(second));
        assertTrue(second.isShowing());
        // The activity stays open while a queued dialog is still showing.
        assertFalse(controller.get().isFinishing());

        // 全部关闭后通知页结束
        click(second);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void severalNoticesInOneIntentShowTogetherAndShownOnesAreSkipped() {
        Robolectric.buildActivity(PbYTZDialogManagementActivity.class, notices(501, "甲", "乙")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View items = dialog.findViewById(R.id.pb_ytz_dialog_items);
        assertEquals(2, ((android.view.ViewGroup) items).getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.pb_ytz_dialog_left).getVisibility());

        // 已显示过的通知再来时不再弹出，通知页直接结束
        PbYTZDialogManagementActivity again =
                Robolectric.buildActivity(PbYTZDialogManagementActivity.class, notices(502, "乙")).setup().get();
        assertTrue(again.isFinishing());
    }
}
