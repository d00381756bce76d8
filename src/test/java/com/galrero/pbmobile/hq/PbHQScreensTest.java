/*
 * Drives the ranking list, the option filter and the futures-option filter screens under
 * Robolectric, with quote data arriving on other threads. Each test first waits for the name table
 * of the market it needs (1000, 1090 or 2090), then builds the screen and polls with waitFor until
 * the rows match an expected code sequence. The filter tests share conditions saved by the setting
 * screens. A setting screen must therefore finish before the filter screen is built, or the open
 * filter screen must go through pause().resume() to read them again.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * 排序列表与期权筛选：行由行情服务替身的数据算出，点表头排序，点行打开详情，改筛选条件改变结果。
 */
@RunWith(RobolectricTestRunner.class)
public class PbHQScreensTest {

	/** 运行主线程，给替身服务的线程时间应答，直到条件成立 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Bounded poll of at most 100 rounds. Each round advances the main looper's clock by 50 ms
		// so posted UI work runs, then sleeps 20 ms of real time so background threads can deliver
		// data, which gives roughly 7 seconds in the worst case.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checks the condition one last time so that a timeout fails the test instead of returning
		// quietly.
		assertTrue(condition.getAsBoolean());
	}

	/** 列表各行的代码（跳过下拉刷新头） */
	private static ArrayList<String> codes(ListView list) {
		ArrayList<String> codes = new ArrayList<String>();
		// Starts at the header count so the refresh header, which is not a PbStockRecord, is never
		// cast; getCount includes headers, so the loop covers data rows only.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			codes.add(((PbStockRecord) list.getItemAtPosition(i)).ContractID);
		}
		return codes;
	}

	private static float price(String code) {
		PbStockRecord record = new PbStockRecord();
		// Fills a fresh record from cached quote data for market 1000; the callers use a result
		// above 0 from field 5 only as a sign that quotes have arrived.
		PbHQDataManager.getInstance().getHQData(record, (short) 1000, code, false);
		return PbViewTools.getPriceByFieldNo(5, record);
	}

	/** 排序列表：页面类型 key，STOCKBUNDLE 的其余参数为名称、值交替的字符串 */
	private static Activity ranking(int key, String... extras) throws InterruptedException {
		// The ranking screen resolves codes through market 1000's name table, so building it
		// before the table loads would give an empty list.
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
		Bundle bundle = new Bundle();
		bundle.putInt("KEY", key);
		// Reads the extras two at a time, so an odd-length array throws
		// ArrayIndexOutOfBoundsException on the last name; ("BKCODE","SHA","BKNAME","上证A股") puts
		// two strings.
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbHQPaiXuActivity.class).putExtra("STOCKBUNDLE", bundle);
		// setup() runs create, start, resume and visible, so the page has already sent its
		// requests when it is returned.
		return Robolectric.buildActivity(PbHQPaiXuActivity.class, intent).setup().get();
	}

	@Test
	public void rankingSortsByTappedColumnBothWaysAndRowOpensDetail() throws Exception {
		Activity page = ranking(5, "BKCODE", "SHA", "BKNAME", "上证A股");
		ListView list = page.findViewById(R.id.listView1);
		// Also waiting for a positive price on the first row means the later sorting compares
		// received prices, not empty ones.
		waitFor(() -> codes(list).size() == 3 && price(codes(list).get(0)) > 0);

		// 最新价一列：先升序，再点降序
		TextView priceTitle = page.findViewById(R.id.item2);
		assertEquals("最新", priceTitle.getText().toString());
		// The first tap sorts ascending by latest price and the second tap on the same column
		// reverses it; the assert after the waits checks the order against the live prices.
		priceTitle.performClick();
		waitFor(() -> codes(list).equals(Arrays.asList("510050", "600000", "600519")));
		priceTitle.performClick();
		waitFor(() -> codes(list).equals(Arrays.asList("600519", "600000", "510050")));
		assertTrue(price("600519") > price("600000") && price("600000") > price("510050"));

		// Builds the first data row straight from the adapter, at the position after the headers,
		// and clicks its name area; the started intent must carry that row's code and market 1000
		// as a short extra.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_hq_row_name).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PbMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(codes(list).get(0), detail.getStringExtra("code"));
		assertEquals(1000, detail.getShortExtra("market", (short) 0));
	}

	/** 个股排序（页面 8）的表头为个股的列，指数行也按它：成交量一列为指数的成交量 */
	@Test
	public void rankingIndexRowFollowsTheColumnsOfTheHeader() throws Exception {
		// Page type 8 lists three non-index codes plus the index 000001, and the wait also needs
		// the index price, so the index quote, including its volume, is already in.
		Activity page = ranking(8, "TOP_FIELD_NAME", "涨幅榜");
		ListView list = page.findViewById(R.id.listView1);
		waitFor(() -> codes(list).equals(Arrays.asList("510050", "600000", "600519", "000001")) && price("000001") > 0);

		assertEquals("成交量", ((TextView) page.findViewById(R.id.item5)).getText().toString());
		PbStockRecord index = new PbStockRecord();
		PbHQDataManager.getInstance().getHQData(index, (short) 1000, "000001", false);
		// Position headers + 3 is the index, fourth in the expected order. Child 3 of its column
		// layout sits under the header cell 成交量, so its text must equal the index volume cast to
		// long.
		LinearLayout cols = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list).findViewById(R.id.ll_hq_row_cols);
		assertEquals(String.valueOf((long) index.HQRecord.volume), ((TextView) cols.getChildAt(3)).getText().toString());
	}

	private static void condition(int spinner, int selection) {
		// A new setting screen loads the saved conditions, the spinner change alters one of them,
		// and OK saves and finishes it, which the isFinishing assert confirms.
		Activity setting = Robolectric.buildActivity(PbSaiXuanSettingActivity.class).setup().get();
		((Spinner) setting.findViewById(spinner)).setSelection(selection);
		setting.findViewById(R.id.btn_saixuan_ok).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void optionFilterConditionChangesTheResultAndNoMatchIsEmpty() throws Exception {
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1090) != null);
		// The controller is kept so that pause().resume() can later make this screen read the
		// conditions saved by other setting screens.
		ActivityController<PbHQSaiXuanActivity> controller = Robolectric.buildActivity(PbHQSaiXuanActivity.class).setup();
		Activity page = controller.get();
		ListView list = page.findViewById(R.id.hotoption_listView1);
		// 默认条件：全部标的、中期看跌、幅度 5%：沽
		waitFor(() -> codes(list).equals(Arrays.asList("10006002")));
		assertTrue(((TextView) page.findViewById(R.id.tv_current)).getText().toString().contains("看跌"));

		// 设置页（由筛选按钮打开）改成短期看涨，回到筛选页时重新读取：购
		page.findViewById(R.id.btn_update).performClick();
		// Only checks that the filter button starts the setting screen; the change is made on a
		// separately built one in condition().
		assertEquals(PbSaiXuanSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		condition(R.id.sp_saixuan_period, 0);
		// The filter screen reads conditions on resume, so without this cycle the list would keep
		// the old put result.
		controller.pause().resume();
		waitFor(() -> codes(list).equals(Arrays.asList("10006001")));

		// 杠杆倍数 <10：没有合约满足，空列表
		condition(R.id.sp_saixuan_lever, 0);
		// The lever condition is added on top of the short-term period saved above, because each
		// setting screen starts from the saved conditions; after the reread no contract passes.
		controller.pause().resume();
		waitFor(() -> codes(list).isEmpty());
		assertTrue(((TextView) page.findViewById(R.id.tv_current)).getText().toString().contains("杠杆倍数<10"));
	}

	/** 期权筛选：筛出的认购列出；长按行快买时先要期权账户登录（登录类型 6） */
	@Test
	public void optionFilterListsTheCallAndQuickBuyAsksForTheOptionLogin() throws Exception {
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1090) != null);
		// Saves the short-term period before the screen is built, so its first load already yields
		// 10006001.
		condition(R.id.sp_saixuan_period, 0);
		PbQQSaiXuanActivity page = Robolectric.buildActivity(PbQQSaiXuanActivity.class).setup().get();
		ListView list = page.findViewById(R.id.hotoption_listView1);
		waitFor(() -> codes(list).equals(Arrays.asList("10006001")));

		int row = list.getHeaderViewsCount();
		// Calls the long-click listener directly with a freshly built row view and a position
		// equal to the header count. The login intent that follows the menu item is then read from
		// the application, not from the page.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		page.onMenuItemClick(101);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PbTradeLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("6", login.getStringExtra("LOGINTYPE"));
		assertTrue(login.getBooleanExtra("USE_LOGINTYPE", false));
	}

	/** 期货期权筛选：标的涨 10% 才盖过行权价加权利金，5% 时没有合约 */
	@Test
	public void futureOptionFilterListsTheCallOnlyWhenTheRiseCoversStrikeAndPremium() throws Exception {
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 2090) != null);
		// Zdf index 1 is saved by OK before the filter screen is built, so the first load already
		// uses it.
		Activity setting = Robolectric.buildActivity(PbQHQQSaiXuanSettingActivity.class).setup().get();
		((Spinner) setting.findViewById(R.id.sp_saixuan_zdf)).setSelection(1);
		setting.findViewById(R.id.btn_saixuan_ok).performClick();
		ActivityController<PbQHQQSaiXuanActivity> controller = Robolectric.buildActivity(PbQHQQSaiXuanActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.hotoption_listView1);
		waitFor(() -> codes(list).equals(Arrays.asList("cu2706C80000")));

		// A new setting screen reloads the saved settings and resets zdf to index 0; the filter
		// screen that is still open sees this only after pause().resume().
		setting = Robolectric.buildActivity(PbQHQQSaiXuanSettingActivity.class).setup().get();
		((Spinner) setting.findViewById(R.id.sp_saixuan_zdf)).setSelection(0);
		setting.findViewById(R.id.btn_saixuan_ok).performClick();
		controller.pause().resume();
		waitFor(() -> codes(list).isEmpty());
	}
}
