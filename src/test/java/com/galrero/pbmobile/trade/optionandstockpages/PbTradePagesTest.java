/*
 * Robolectric tests that log in through PbTradeTestSupport, open PbTradeDetailActivity with a
 * pageId extra for stock and option position, entrust and deal pages, and assert on the visible
 * text. A page's text is read with texts, and page returns only once waitFor sees the expected
 * string. cancelOpenEntrust clicks a cancel button, confirms it in the dialog and waits for the
 * cancelled status.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

/**
 * 登录后由交易明细页打开股票、期权的持仓/委托/成交页, 数据来自交易服务的替身
 */
@RunWith(RobolectricTestRunner.class)
public class PbTradePagesTest {

    /**
     * Walks the tree depth-first and appends each shown TextView's text followed by '|'. Children
     * of a hidden group are still visited, but isShown is then false for them, so they add
     * nothing.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static View page(int pageId, String expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeDetailActivity.class).putExtra("pageId", pageId);
        // setup drives the activity through create, start and resume before its decor view is
        // read.
        View root = Robolectric.buildActivity(PbTradeDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // Polls rather than checking once, so the returned root already renders expected.
        waitFor(() -> texts(root).contains(expected));
        return root;
    }

    private static void cancelOpenEntrust(View root) throws Exception {
        for (View v : root.getTouchables()) {
            // Only the first visible cancel button is clicked, because of the break.
            if (v.getId() == R.id.tv_public_cancel_trans && v.getVisibility() == View.VISIBLE) {
                v.performClick();
                break;
            }
        }
        // Idling the main looper lets the confirm dialog show before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            // Unlike the loop above, every touchable TextView labelled 确认 is clicked.
            if (v instanceof TextView && "确认".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        waitFor(() -> texts(root).contains("已撤"));
    }

    @Test
    public void stockPositionsAndAnEntrustCancelledOnItsPage() throws Exception {
        // 账户早先下的低于现价的买单挂着（pbserver.json 的 orders）
        PbTradeTestSupport.login("10001", "111111", "0");

        // 盈亏按行情计算: (10.41 - 10.20) * 1000
        String positions = texts(page(902104, "210.00"));
        // A value pair such as "1000\r\n1000" sits in one TextView. The percentage is 210 / (10.20
        // * 1000) ≈ 2.06%.
        assertTrue(positions, positions.contains("浦发银行") && positions.contains("50ETF")
                && positions.contains("1000\r\n1000") && positions.contains("210.00\r\n2.06%"));

        View entrusts = page(902103, "已报");
        assertTrue(texts(entrusts).contains("已报"));
        cancelOpenEntrust(entrusts);
        assertTrue(texts(entrusts), texts(entrusts).contains("已撤") && !texts(entrusts).contains("已报"));
    }

    @Test
    public void optionPositionsEntrustsAndDeals() throws Exception {
        PbTradeTestSupport.login("20001", "222222", "6");
        // 一笔按卖一 (0.1240) 成交, 一笔挂着
        PbJYDataManager.getInstance().Request_WT(-1, 0, 0, "SHQQ-A", "10006001", '0', '0', "0.2000", "2",
                "F000020001", "", 0, '0');
        // Priced below the ask, this order stays open for the cancel step.
        PbJYDataManager.getInstance().Request_WT(-1, 0, 0, "SHQQ-A", "10006001", '0', '0', "0.1000", "1",
                "F000020001", "", 0, '0');

        // 成交后持仓 12 张, 盈亏按行情计算: (0.1240 - 0.11233) * 12 * 10000
        String positions = texts(page(902206, "+1404.00"));
        // The percentage is 1404 / (0.11233 * 12 * 10000) ≈ 10.42%.
        assertTrue(positions, positions.contains("50ETF购6月2800") && positions.contains("12\r\n12")
                && positions.contains("+1404.00\r\n+10.42%"));
        // 每行记下合约的价格小数位 (期权 4 位)
        FutureTask<JSONArray> rows = new FutureTask<>(OptionDataManager.getInstance()::refreshPositionData);
        new Thread(rows).start();
        // The value is compared as a short, so an Integer 4 would fail.
        assertEquals((short) 4, ((JSONObject) rows.get().get(0)).get("reservedDecimal"));

        String deals = texts(page(902202, "50ETF购"));
        assertTrue(deals, deals.contains("50ETF购") && deals.contains("买\r\n开"));

        View entrusts = page(902203, "已报");
        // The order that filled at the ask is listed as fully filled, next to the one still open.
        assertTrue(texts(entrusts).contains("全部成交"));
        cancelOpenEntrust(entrusts);
        assertTrue(texts(entrusts), texts(entrusts).contains("已撤"));
    }
}
