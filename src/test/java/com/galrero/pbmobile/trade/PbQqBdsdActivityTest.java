package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * 备兑锁定：选一支持仓标的，输入数量锁定，锁定委托到交易服务并列在锁定委托页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbQqBdsdActivityTest {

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

	@Test
	public void locksAChosenCoveredPosition() throws Exception {
		PbJYDataManager jy = PbJYDataManager.getInstance();
		jy.clearTradeConnectData();
		int cid = jy.Request_Login(0, 0, "", "10001", "111111", "", "", "", "", 0, "6");
		PbModuleObject module = new PbModuleObject();
		PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
		PbTradeData data = new PbTradeData(module);
		data.cid = cid;
		jy.addUserAndTradeData(new PbUser("", "10001", "6", "", cid), data, cid);
		jy.setCurrentCid(cid);
		data.mTradeLoginFlag = true;
		jy.startTradeOnlineTimer(0, 0, data.mTradeLockTimeout);

		PbQqBdsdActivity activity = Robolectric.buildActivity(PbQqBdsdActivity.class).setup().get();
		ListView positions = (ListView) activity.findViewById(R.id.lv_bdzqcc);
		waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getCount() > 0);

		activity.findViewById(R.id.tv_bdsd_option_choose).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView targets = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		targets.performItemClick(null, 0, 0);
		((EditText) activity.findViewById(R.id.et_bdsd_amount)).setText("10000");
		activity.findViewById(R.id.btn_suoding).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();

		((RadioButton) activity.findViewById(R.id.rb_bdwt)).setChecked(true);
		ListView entrusts = (ListView) activity.findViewById(R.id.lv_bdsdwt);
		waitFor(() -> entrusts.getAdapter() != null && entrusts.getAdapter().getCount() == 1);
		assertTrue(entrusts.getAdapter().getItem(0).toString().contains("510050"));
	}
}
