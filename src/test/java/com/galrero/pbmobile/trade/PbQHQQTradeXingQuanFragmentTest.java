/*
 * Logs in to the trade server with loginType "8", loads all quote data and buys one lot of a
 * future option, then opens PbTradeDetailActivity on the exercise page. The held option appears in
 * lv_xqcc, and its exercise button opens a quantity dialog followed by a second confirmation. The
 * resulting order must show in lv_xqwt, and the wait dialog must close once the answer arrives.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 期货期权行权：持有的期货期权列在行权持仓页，行权请求到交易服务，行权委托列在行权委托页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbQHQQTradeXingQuanFragmentTest {

	@Test
	public void exercisesAHeldFutureOption() throws Exception {
		PbTradeData data = PbTradeTestSupport.login("20001", "222222", "8");
		PbJYDataManager jy = PbJYDataManager.getInstance();
		int cid = data.cid;
		// Quotes are loaded first: the buy below fills against them, and the exercise check
		// compares the strike with the underlying price.
		PbStartupDataQuery.getInstance().queryAllHQData();
		// 买进一手沪铜期权（价格高于行情即成交）
		jy.Request_WT(cid, 0, 0, "SHFE", "cu2706C80000", '0', '0', "1300", "1", data.GetGDZHFromMarket("SHFE"), "", 0, '0');
		// The fixed pause gives the order time to fill before the page asks for holdings.
		Thread.sleep(300);

		Intent intent = new Intent().putExtra("pageId", PbTradeDetailActivity.PAGE_QHQQ_XINGQUAN);
		PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get();
		ListView holds = (ListView) activity.findViewById(R.id.lv_xqcc);
		waitFor(() -> holds.getAdapter().getCount() == 1);

		// The row is built straight from the adapter so its exercise button can be clicked without
		// a laid-out list.
		holds.getAdapter().getView(0, null, holds).findViewById(R.id.btn_xq).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_alert)).setText("1");
		dialog.findViewById(R.id.btn_alert_pos).performClick();
		// 看涨期权行权价 80000 高于标的价：行权价值（合约乘数 × 价差 × 数量）为负，再确认一次
		Dialog next = ShadowDialog.getLatestDialog();
		// A different dialog object shows that the second confirmation appeared, rather than the
		// first one staying up.
		assertNotSame(dialog, next);
		assertTrue(((TextView) next.findViewById(R.id.tv_alert_msg)).getText().toString().contains("损失"));
		next.findViewById(R.id.btn_alert_pos).performClick();

		// The latest dialog after confirming is the wait dialog, which the exercise answer must
		// close.
		Dialog progress = ShadowDialog.getLatestDialog();

		((RadioButton) activity.findViewById(R.id.rb_xqwt)).setChecked(true);
		ListView orders = (ListView) activity.findViewById(R.id.lv_xqwt);
		waitFor(() -> orders.getAdapter().getCount() == 1);
		waitFor(() -> !progress.isShowing());	// 行权的应答关掉等待框（委托推送先于应答到来）
	}
}
