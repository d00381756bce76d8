/*
 * Tests switching self-stock storage between cloud and local from the system setting screen, using
 * an HTTP server started in the test and a cloud login done on a worker thread.
 * modifySelfStockParam sets the mode (local flag, token, user id), and @After resets to local and
 * deletes every code so other tests start from an empty list. The cloud copy is checked by going
 * back to the valid token and syncing.
 */
package com.galrero.pbmobile.settings;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.galrero.pbmobile.R;
import com.galrero.stubs.web.PbStubHttpServer;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.sdk.pbcloudcertify.PbLogin;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * 自选股同步：选云端时列表传到云端，本地时的改动只在本地，云端不认的 token 传不上去。
 */
@RunWith(RobolectricTestRunner.class)
public class PbSelfStockSyncTest {

	private final PbSelfStockManager manager = PbSelfStockManager.getInstance();

	private static PbCodeInfo code(String code) {
		PbCodeInfo info = new PbCodeInfo();
		info.MarketID = 1000;
		info.ContractID = code;
		return info;
	}

	/** 回到只用本地、空列表（其他测试从空列表开始） */
	@After
	public void backToLocal() throws InterruptedException {
		// Switches to local first so the deletes below do not go to the cloud.
		manager.modifySelfStockParam(true, "", 0);
		// Iterates over a copy because delSelfStock changes the list the manager returns.
		for (PbCodeInfo code : new ArrayList<>(manager.getSelfStockList())) {
			manager.delSelfStock(0, 0, "3", code);
		}
		waitFor(() -> manager.getSelfStockNum() == 0);
	}

	@Test
	public void cloudSideHoldsTheUploadedListAndRefusesAWrongToken() throws Exception {
		PbStubHttpServer.start();
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
		// Joining the login thread means the token has been stored when it is read; it is kept for
		// the final sync.
		Thread login = new Thread(() -> new PbLogin().loginCloudCertifyServerWithUserAccount("13800000002", "abc123", "dev"));
		login.start();
		login.join();
		String token = PbGlobalData.getInstance().getCloudCertifyToken();

		ArrayList<PbCodeInfo> codes = new ArrayList<>();
		codes.add(code("600000"));
		codes.add(code("600519"));
		manager.addSelfStock(0, 0, "3", codes);
		// 云端为默认选择：打开页面即把两只传上去
		Activity page = Robolectric.buildActivity(PbSystemSettingActivity.class).setup().get();
		// Clicking local after the page has uploaded means the delete below changes only the local
		// list.
		page.findViewById(R.id.rb_local_side).performClick();
		manager.delSelfStock(0, 0, "3", code("600519"));
		waitFor(() -> !manager.isStockExist("600519", 1000));

		JSONObject wrong = new JSONObject();
		wrong.put("token", "wrong");
		wrong.put("userId", "880002");
		// With a token the server refuses, clicking cloud tries an upload that is rejected.
		PbGlobalData.getInstance().setCloudCertifyTokenInfo(wrong);
		page.findViewById(R.id.rb_cloud_side).performClick();

		// 云端仍是第一次传上的两只：本地的删除与被拒的上传都没有改它
		manager.modifySelfStockParam(false, token, 880002);
		// Syncing with the saved valid token fetches the cloud list, which still holds both codes.
		manager.sycSelfStock(0, 0);
		waitFor(() -> manager.isStockExist("600519", 1000) && manager.isStockExist("600000", 1000));
	}

	@Test
	public void aRefusedAddLeavesTheListUnchanged() throws Exception {
		PbStubHttpServer.start();
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
		ArrayList<PbCodeInfo> codes = new ArrayList<>();
		codes.add(code("510050"));
		// This add is made in cloud mode with a refused token, so it does not take effect.
		manager.modifySelfStockParam(false, "wrong", 880002);
		manager.addSelfStock(0, 0, "3", codes);
		// 再只用本地加一只：它到了时被拒的那次也已处理完，被拒的那只不在列表里
		manager.modifySelfStockParam(true, "", 0);
		codes.set(0, code("600519"));
		// Reuses the same list object with its only element replaced, so this add carries only
		// 600519.
		manager.addSelfStock(0, 0, "3", codes);
		waitFor(() -> manager.isStockExist("600519", 1000));
		assertFalse(manager.isStockExist("510050", 1000));
	}
}
