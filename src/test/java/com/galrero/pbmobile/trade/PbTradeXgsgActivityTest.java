/*
 * Drives the new-share subscription page in Robolectric after logging in account 10001 against the
 * trade-service test double. It waits for the single listed share, checks it, submits, and expects
 * the record list to gain one row of 5000 shares. A second subscription made after the quota is
 * used up must leave the record count at one. A DataSetObserver on the record adapter tells the
 * test when the page has re-queried after that answer. Every read of list data goes through
 * PbTradeTestSupport.waitFor because the service answers asynchronously.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 新股申购页：列出数据中的新股，勾选后按额度申购，申购出现在申购记录中；超出额度的申购被拒
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbTradeXgsgActivityTest {

	/** 股票账户 10001（申购额度 5000 股）登录 */
	private static void login() throws InterruptedException {
		PbTradeTestSupport.login("10001", "111111", "0");
	}

	@Test
	public void subscribesACheckedNewShareUpToTheQuota() throws Exception {
		login();
		PbTradeXgsgActivity activity = Robolectric.buildActivity(PbTradeXgsgActivity.class).setup().get();
		// Runs the work the activity posted during setup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView shares = (ListView) activity.findViewById(R.id.lv_xgsg_sg);
		ListView records = (ListView) activity.findViewById(R.id.lv_xgsg_sgsg);
		View button = activity.findViewById(R.id.btn_xgsg_sg);
		// The share list is filled asynchronously, so nothing below may touch row 0 until exactly
		// one row has arrived.
		waitFor(() -> shares.getAdapter().getCount() == 1);

		View row = shares.getAdapter().getView(0, null, shares);
		// The quantity is re-read from a freshly built row on every poll, because the row captured
		// above is not redrawn when the list updates.
		waitFor(() -> "5000".equals(((TextView) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_sgsl)).getText().toString()));
		assertEquals("732001", ((TextView) row.findViewById(R.id.tv_xg_code)).getText().toString());
		// The subscribe button stays disabled until a share is checked.
		assertFalse(button.isEnabled());
		((CheckBox) row.findViewById(R.id.tv_xg_check)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button.isEnabled());

		button.performClick();
		// The adapter is held once so that the observer below and the final count both refer to
		// that same adapter.
		ListAdapter recordList = records.getAdapter();
		waitFor(() -> recordList.getCount() == 1);
		View record = recordList.getView(0, null, records);
		assertEquals("732001", ((TextView) record.findViewById(R.id.tv_xg_code)).getText().toString());
		assertEquals("5000", ((TextView) record.findViewById(R.id.tv_xg_sgsl)).getText().toString());
		// 额度用完：列表中尚可申购 0 股，再申购被拒，记录不增加
		waitFor(() -> "0".equals(((TextView) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_sgsl)).getText().toString()));
		((CheckBox) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_check)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the anonymous observer change a counter that it captures from
		// this method.
		int[] refreshes = {0};
		// The observer is registered after the re-check and before the click, so only the refresh
		// caused by the rejected subscription is counted.
		recordList.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		button.performClick();
		waitFor(() -> refreshes[0] > 0);	// 应答之后页面重查列表和记录
		// A count of one proves that the over-quota request added no record.
		assertEquals(1, recordList.getCount());
	}
}
