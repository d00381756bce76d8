/*
 * Checks the futures trade-detail page under Robolectric after a futures account login, reading
 * the position, deal and entrust rows straight from each child page's ListView adapter. open()
 * logs in, queries all quote data, builds PbTradeDetailActivity and takes the fragment from
 * flayout_trade_detail. copper() places one SHFE cu2706 order through PbJYDataManager, so the
 * pages get trade pushes to react to. Rows, prices and totals arrive from other threads, so every
 * check polls with waitFor instead of asserting at once. The assertions read process-wide
 * singletons (PbJYDataManager, StockDataManager) that the pages fill as data comes in.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.StockDataManager;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import net.minidev.json.JSONObject;

/**
 * 期货交易明细：持仓、委托、成交三页列出期货账户的数据，委托与成交随交易推送刷新，持仓的最新价与浮动盈亏随行情推送更新
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbQHTradeDetailFragmentTest {

	/** 期货账户登录后打开期货交易明细页 */
	private static PbQHTradeDetailFragment open() throws InterruptedException {
		// Logs in before any page is built, so the activity and copper() find a current trade
		// account to work with.
		PbTradeTestSupport.login("20001", "222222", "8");
		PbStartupDataQuery.getInstance().queryAllHQData();
		// The quote query answers from other threads; the short sleep gives it time to start
		// before the activity is created.
		Thread.sleep(200);
		PbTradeDetailActivity activity = Robolectric.buildActivity(PbTradeDetailActivity.class).setup().get();
		// Runs pending main-looper work so the fragment transaction commits and the fragment can
		// be found by its container id.
		shadowOf(Looper.getMainLooper()).idle();
		return (PbQHTradeDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flayout_trade_detail);
	}

	/**
	 * Sends a one-lot cu2706 order at the given price; side goes straight into Request_WT's
	 * direction argument, and the shareholder account is the current account's one for SHFE.
	 */
	private static void copper(char side, String price) {
		PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
		PbJYDataManager.getInstance().Request_WT(data.cid, 0, 0, "SHFE", "cu2706", side, '0', price, "1",
				data.GetGDZHFromMarket("SHFE"), "", 0, '0');
	}

	/**
	 * Every child page lists its rows in lv_qh_detail, so counts and items are read off that
	 * list's adapter; the page's view must already exist.
	 */
	private static ListAdapter list(PbTradeDetailBaseFragment<?> page) {
		return ((ListView) page.getView().findViewById(R.id.lv_qh_detail)).getAdapter();
	}

	/** 浮动盈亏按登录后推送的合约乘数（6018 的 244）算：沪铜 2 手 × 5 × 价差；可用资金来自资金的 111 */
	@Test
	public void profitUsesTheContractMultiplier() throws Exception {
		PbQHTradeDetailFragment fragment = open();
		PbQHTradeStockFragment stocks = (PbQHTradeStockFragment) fragment.getChildFragmentManager().getFragments().get(0);
		// Both the rows and the floating total fill in asynchronously, so the test waits for the
		// two of them together.
		waitFor(() -> list(stocks).getCount() == 2 && StockDataManager.getInstance().getTotalFloating() != null);
		PbFutureOption copper = (PbFutureOption) list(stocks).getItem(0);
		assertEquals("cu2706", copper.getHqCode());
		// The quote price can arrive after the row itself, and the profit check needs a price it
		// can parse.
		waitFor(() -> copper.getNowPrice() != null && !copper.getNowPrice().isEmpty());
		double now = Double.parseDouble(copper.getNowPrice());
		// Worked example: a price of 77600 gives 2 × 5 × (77600 − 77500) = 1000, expected as
		// "1000.00".
		assertEquals(String.format("%.2f", 2 * 5 * (now - 77500)), copper.getFDYK());
		// 浮动盈亏合计即各行之和（资金的 102 是当日平仓盈亏，尚无平仓）
		double sum = Double.parseDouble(copper.getFDYK()) + Double.parseDouble(((PbFutureOption) list(stocks).getItem(1)).getFDYK());
		// Each row's value was rounded to two decimals and parsed back, so the sum is compared
		// with a tolerance of 0.001.
		assertEquals(sum, Double.parseDouble(StockDataManager.getInstance().getTotalFloating()), 0.001);
		// Only checks that the free margin is positive, not its exact value.
		assertTrue(Double.parseDouble(StockDataManager.getInstance().getFreeMargin(2)) > 0);
		// 铜期权一行也随行情推送重绘出最新价
		PbFutureOption option = (PbFutureOption) list(stocks).getItem(1);
		// Child 1 is the option's row on screen; its tv_qh_item4 shows the average price and the
		// current price joined by "/".
		TextView price = (TextView) ((ListView) stocks.getView().findViewById(R.id.lv_qh_detail)).getChildAt(1).findViewById(R.id.tv_qh_item4);
		// Waiting on the TextView text shows that the row was redrawn after the quote push, not
		// only that the model changed.
		waitFor(() -> !option.getNowPrice().isEmpty() && price.getText().toString().equals(option.getAveragePrice() + "/" + option.getNowPrice()));
	}

	@Test
	public void listsPositionsEntrustsAndDealsAndFollowsPushes() throws Exception {
		PbQHTradeDetailFragment fragment = open();

		// The position page is the first child fragment.
		PbQHTradeStockFragment stocks = (PbQHTradeStockFragment) fragment.getChildFragmentManager().getFragments().get(0);
		// 数据中的沪铜持仓和早先成交的一手铜期权（期权账户的 ETF 期权不在期货登录下）
		waitFor(() -> list(stocks).getCount() == 2);
		copper('1', "60000");	// 卖出一手按行情价成交

		((RadioButton) fragment.getView().findViewById(R.id.rb_qh_detail_cj)).setChecked(true);
		// Lets the radio change swap the deals page into flayout_qh_detail_page before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PbQHTradeDealingsFragment deals = (PbQHTradeDealingsFragment) fragment.getChildFragmentManager().findFragmentById(R.id.flayout_qh_detail_page);
		// list(deals) is null until the page's view exists; two deals means the earlier option
		// deal plus the sell just placed.
		waitFor(() -> list(deals) != null && list(deals).getCount() == 2);

		((RadioButton) fragment.getView().findViewById(R.id.rb_qh_detail_wt)).setChecked(true);
		// The entrust page adds a third child fragment next to the two already added, so the count
		// shows that it has arrived.
		waitFor(() -> fragment.getChildFragmentManager().getFragments().size() == 3);
		PbQHTradeEntrustFragment entrusts = null;
		// The entrust page is found by type, so the order of the child fragments does not matter.
		for (Object f : fragment.getChildFragmentManager().getFragments()) {
			if (f instanceof PbQHTradeEntrustFragment) {
				entrusts = (PbQHTradeEntrustFragment) f;
			}
		}
		// Copied to an effectively final local so that the lambdas below can capture it.
		PbQHTradeEntrustFragment page = entrusts;
		// The list starts at two; the buy placed next must raise it to three.
		waitFor(() -> list(page).getCount() == 2);
		copper('0', "70000");	// 低于行情的买单挂着，委托推送后出现在委托页
		waitFor(() -> list(page).getCount() == 3);
		// The text under key "157" of each entrust is joined into one string, so a single
		// assertion can look for 已报 and 全部成交 in any order.
		String states = "";
		for (int i = 0; i < 3; i++) {
			states += ((JSONObject) list(page).getItem(i)).getAsString("157");
		}
		// The joined states are the failure message, so a failing run shows what each row held.
		assertTrue(states, states.contains("已报") && states.contains("全部成交"));

		// 展开按钮：动画期间 isContentExpanding，结束后展开，自选合约列表停用；再点收起
		View selfList = fragment.getView().findViewById(R.id.llayout_qh_self);
		// The click starts the expand animation, so the in-progress flag is checked before the
		// looper runs.
		fragment.getView().findViewById(R.id.btn_qh_detail_expand).performClick();
		assertTrue(fragment.isContentExpanding());
		// A second of looper time lets the animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(fragment.isContentExpanded() && !fragment.isContentExpanding() && !selfList.isEnabled());
		// Collapses by calling switchExpanding directly, then lets that animation finish in the
		// same way.
		fragment.switchExpanding();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!fragment.isContentExpanded() && selfList.isEnabled());
	}
}
