/*
 * Hosts PbZQTradeSettingFragment in a bare FragmentActivity and checks two widgets it uses: the
 * alert dialog for an invalid order count and the popup list for the default price mode. setUp
 * commits the fragment with commitNow, so its views can be found through the activity as soon as
 * each test starts.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 证券交易设置页上的提示对话框(PbAlertDialog)和委托价格弹出列表(PbMoreKLinePopWindow)
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQTradeSettingWidgetsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously; a plain commit would leave the views
        // unattached when findViewById runs.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PbZQTradeSettingFragment()).commitNow();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void zeroOrderCountAsksAgainAndConfirmRestores100() {
        EditText countEdit = activity.findViewById(R.id.et_my_defalut_order_count_set);
        // The check runs on a text change, so setText alone brings up the dialog with no button
        // press.
        countEdit.setText("0");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("警告", text(dialog, R.id.tv_alert_title));
        assertEquals("输入数值不符合规则,请重新输入", text(dialog, R.id.tv_alert_msg));
        assertEquals("确认", text(dialog, R.id.btn_alert_pos));
        assertEquals("取消", text(dialog, R.id.btn_alert_neg));
        // The dialog's input field is hidden in this message-only form.
        assertEquals(View.GONE, dialog.findViewById(R.id.edit_alert).getVisibility());

        // Confirming closes the dialog, puts 100 back in the field and saves 100 under
        // DefaultOrderCount_ZQ.
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("100", countEdit.getText().toString());
        assertEquals(100, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 0));
    }

    @Test
    public void priceModeIsChosenFromThePopupUnderTheRow() {
        TextView priceView = activity.findViewById(R.id.tv_my_default_order_price_set);
        priceView.performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // The popup has one row for each entry in OrderPriceModeNames.
        assertEquals(PbZQTradeSettingFragment.OrderPriceModeNames.length, list.getCount());

        // Choosing row 2 closes the popup and shows that mode's name, 挂单价, on the row.
        list.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("挂单价", priceView.getText().toString());
    }
}
