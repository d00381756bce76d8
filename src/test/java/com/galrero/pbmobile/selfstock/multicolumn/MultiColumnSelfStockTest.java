/*
 * Covers the self-stock list kept by PbSelfStockManager, whose edits are applied on a module
 * thread, and the multi-column grid that shows it. Tests add or delete codes and then poll with
 * waitFor until the list, the existence checks or the grid settle. The grid test uses the real
 * RecyclerView layout: it waits for bound view holders, a numeric price, a drawn trend path and
 * the removal of a row, and finally taps a cell to open the detail screen.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import static com.galrero.pbmobile.hq.PbHQScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * 自选股的增删与顺序经自选股模块（不重复，代码表中没有的合约被删去，没有代码表的市场的合约保留）；多股同列列出自选股的行情与分时，随增删变化，点格子打开详情。
 */
@RunWith(RobolectricTestRunner.class)
public class MultiColumnSelfStockTest {

	private static PbCodeInfo code(int market, String code) {
		PbCodeInfo info = new PbCodeInfo();
		info.MarketID = (short) market;
		info.ContractID = code;
		return info;
	}

	/**
	 * Wraps the codes in a list and passes the same 0, 0, "3" arguments used by every delete here;
	 * the returned int is not used by the callers.
	 */
	private static int add(PbCodeInfo... codes) {
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		for (PbCodeInfo code : codes) {
			list.add(code);
		}
		return PbSelfStockManager.getInstance().addSelfStock(0, 0, "3", list);
	}

	private static String selfStocks() {
		StringBuilder text = new StringBuilder();
		// 列表由模块线程在管理器的锁里重填，读时也持这把锁
		synchronized (PbSelfStockManager.getInstance()) {
			// Without the lock, iterating while the module thread refills the list could throw
			// ConcurrentModificationException or see a half-filled list.
			for (PbCodeInfo code : PbSelfStockManager.getInstance().getSelfStockList()) {
				text.append(code.ContractID).append(' ');
			}
		}
		return text.toString().trim();
	}

	/** 格子里的分时图画出了折线（有分时数据） */
	private static boolean drawsTrend(View trendLine) {
		// A one-element array, because the anonymous Canvas subclass can only capture effectively
		// final locals but still has to report back.
		boolean[] drawn = new boolean[1];
		// A plain Canvas with drawPath overridden records whether the view draws any path without
		// rendering anything; other draw calls go to the plain Canvas.
		trendLine.draw(new Canvas() {
			@Override
			public void drawPath(Path path, Paint paint) {
				drawn[0] = true;
			}
		});
		return drawn[0];
	}

	@Test
	public void addRemoveKeepOrderWithoutDuplicatesAndDropUnknownCodes() throws Exception {
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 2000) != null);
		// The second add repeats 600000 and adds 999999, which is absent from market 1000's table,
		// so the settled list has one 600000, no 999999, and insertion order.
		add(code(2000, "cu2706"), code(1000, "600000"));
		add(code(1000, "600000"), code(1000, "999999"));
		waitFor(() -> selfStocks().equals("cu2706 600000"));

		PbSelfStockManager.getInstance().delSelfStock(0, 0, "3", code(2000, "cu2706"));
		// Deleting and re-adding moves cu2706 to the end, which is why the expected order flips to
		// "600000 cu2706".
		add(code(2000, "cu2706"));
		waitFor(() -> selfStocks().equals("600000 cu2706"));
		assertTrue(PbSelfStockManager.getInstance().isStockExist("cu2706", 2000));
		assertTrue(!PbSelfStockManager.getInstance().isStockExist("999999", 1000));
	}

	@Test
	public void keepsAContractWhoseMarketHasNoNameTable() throws Exception {
		// Only market 1000's table is awaited; 000001 in market 1001 has no table to be checked
		// against.
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
		// 深圳（1001）没有载入代码表：这只合约留在自选里，不被删去
		add(code(1001, "000001"), code(1000, "600519"));
		// Once 600519 shows up, the whole add has been handled, so the 1001 check right after does
		// not race the module thread.
		waitFor(() -> PbSelfStockManager.getInstance().isStockExist("600519", 1000));
		assertTrue(PbSelfStockManager.getInstance().isStockExist("000001", 1001));
		PbSelfStockManager.getInstance().delSelfStock(0, 0, "3", code(1001, "000001"));
		PbSelfStockManager.getInstance().delSelfStock(0, 0, "3", code(1000, "600519"));
		// Both codes are deleted so later tests do not see them; the wait covers the second
		// delete.
		waitFor(() -> !PbSelfStockManager.getInstance().isStockExist("600519", 1000));
	}

	@Test
	public void gridShowsSelfStocksWithQuotesFollowsRemovalAndOpensDetail() throws Exception {
		waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 2000) != null);
		add(code(1000, "600000"), code(2000, "cu2706"));
		waitFor(() -> PbSelfStockManager.getInstance().getSelfStockNum() == 2);

		// visible() attaches the window so the RecyclerView lays out children; without it there
		// are no children and no view holders.
		Activity page = Robolectric.buildActivity(MultiColumnSelfStockActivity.class).setup().visible().get();
		RecyclerView grid = page.findViewById(R.id.rv_multicolumn);
		// Needs both the adapter count and the laid-out children, because
		// findViewHolderForAdapterPosition only finds attached holders.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
		MultiColumnItemViewHolder first = (MultiColumnItemViewHolder) grid.findViewHolderForAdapterPosition(0);
		// Only digits and dots match, so any non-numeric text shown before the quote arrives does
		// not pass.
		waitFor(() -> first.currentPrice.getText().toString().matches("[0-9.]+"));
		assertEquals("浦发银行", first.contractNameLine01.getText().toString());
		// Fetches the holder again on every poll, because a rebind may give position 0 a different
		// holder than first.
		waitFor(() -> drawsTrend(((MultiColumnItemViewHolder) grid.findViewHolderForAdapterPosition(0)).trendLineView));

		PbSelfStockManager.getInstance().delSelfStock(0, 0, "3", code(1000, "600000"));
		// The deletion reaches the grid through the manager, first in the adapter count and then
		// in the laid-out children.
		waitFor(() -> grid.getAdapter().getItemCount() == 1);
		waitFor(() -> grid.getChildCount() == 1 && ((TextView) grid.getChildAt(0).findViewById(R.id.tv_contract_name_line1))
				.getText().toString().equals("沪铜2706"));

		View cell = grid.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// getLeft and getTop are relative to the grid, so this is the cell centre in the grid's
		// coordinates; a down and an up 50 ms later make a tap.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PbMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("cu2706", detail.getStringExtra("code"));
	}
}
