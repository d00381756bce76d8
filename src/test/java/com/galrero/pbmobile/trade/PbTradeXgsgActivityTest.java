package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * 新股申购页：列出数据中的新股，勾选后按额度申购，申购出现在申购记录中；超出额度的申购被拒
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbTradeXgsgActivityTest {

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** 股票账户 10001（申购额度 5000 股）登录 */
	private static void login() throws InterruptedException {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		jy.clearTradeConnectData();
		int cid = jy.Request_Login(0, 0, "", "10001", "111111", "", "", "", "", 0, "0");
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", "10001", "0", "", cid), data, cid);
		jy.setCurrentCid(cid);
		data.mTradeLoginFlag = true;
		jy.startTradeOnlineTimer(0, 0, data.mTradeLockTimeout);
	}

	@Test
	public void subscribesACheckedNewShareUpToTheQuota() throws Exception {
		login();
		PbTradeXgsgActivity activity = Robolectric.buildActivity(PbTradeXgsgActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView shares = (ListView) activity.findViewById(R.id.lv_xgsg_sg);
		ListView records = (ListView) activity.findViewById(R.id.lv_xgsg_sgsg);
		View button = activity.findViewById(R.id.btn_xgsg_sg);
		waitFor(() -> shares.getAdapter().getCount() == 1);

		View row = shares.getAdapter().getView(0, null, shares);
		waitFor(() -> "5000".equals(((TextView) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_sgsl)).getText().toString()));
		assertEquals("732001", ((TextView) row.findViewById(R.id.tv_xg_code)).getText().toString());
		assertFalse(button.isEnabled());
		((CheckBox) row.findViewById(R.id.tv_xg_check)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(button.isEnabled());

		button.performClick();
		ListAdapter recordList = records.getAdapter();
		waitFor(() -> recordList.getCount() == 1);
		View record = recordList.getView(0, null, records);
		assertEquals("732001", ((TextView) record.findViewById(R.id.tv_xg_code)).getText().toString());
		assertEquals("5000", ((TextView) record.findViewById(R.id.tv_xg_sgsl)).getText().toString());
		// 额度用完：列表中尚可申购 0 股，再申购被拒，记录不增加
		waitFor(() -> "0".equals(((TextView) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_sgsl)).getText().toString()));
		((CheckBox) shares.getAdapter().getView(0, null, shares).findViewById(R.id.tv_xg_check)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		button.performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, recordList.getCount());
	}
}
