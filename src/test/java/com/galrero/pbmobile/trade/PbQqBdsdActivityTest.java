/*
 * Logs in with loginType "6", opens PbQqBdsdActivity and waits for the covered-position list to be
 * filled from the trade server. It picks the first target in the choice dialog, enters a quantity,
 * locks and confirms. It then switches to the lock-order tab, where exactly one order mentioning
 * 510050 must appear.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 备兑锁定：选一支持仓标的，输入数量锁定，锁定委托到交易服务并列在锁定委托页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbQqBdsdActivityTest {

	@Test
	public void locksAChosenCoveredPosition() throws Exception {
		PbTradeTestSupport.login("10001", "111111", "6");

		PbQqBdsdActivity activity = Robolectric.buildActivity(PbQqBdsdActivity.class).setup().get();
		ListView positions = (ListView) activity.findViewById(R.id.lv_bdzqcc);
		// The adapter can still be null right after setup, so it is checked before its count is
		// read.
		waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getCount() > 0);

		activity.findViewById(R.id.tv_bdsd_option_choose).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's list is taken as the first child of the dialog's content view.
		ListView targets = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		targets.performItemClick(null, 0, 0);
		((EditText) activity.findViewById(R.id.et_bdsd_amount)).setText("10000");
		activity.findViewById(R.id.btn_suoding).performClick();
		// The latest dialog is the lock confirmation, and its positive button sends the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();

		((RadioButton) activity.findViewById(R.id.rb_bdwt)).setChecked(true);
		ListView entrusts = (ListView) activity.findViewById(R.id.lv_bdsdwt);
		// A count of exactly one means the lock produced a single order.
		waitFor(() -> entrusts.getAdapter() != null && entrusts.getAdapter().getCount() == 1);
		assertTrue(entrusts.getAdapter().getItem(0).toString().contains("510050"));
	}
}
