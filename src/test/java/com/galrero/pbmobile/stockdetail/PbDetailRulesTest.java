/*
 * Checks rules used by the stock detail screens and by the search screen.
 * PbBaseDetailFragment.fieldText turns one record field into display text.
 * PbKLineView.KLine.calcSubIndex returns one array of values per sub-index line for a list of
 * K-line bars. PbStockSearchActivity filters the name tables held by PbHQDataManager as the input
 * changes, and a tapped row opens PbMarketDetailActivity with that item's code and market.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules the detail fragments rest on (quotation field texts, sub-index lines of the K-line) and
 * the search screen over the name tables.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDetailRulesTest {

    @Test
    public void fieldTextFormatsPricesAndHidesMissingValues() {
        PbStockRecord record = new PbStockRecord();
        // A bare record with no HQRecord shows the placeholder "----" rather than failing.
        assertEquals("----", PbBaseDetailFragment.fieldText(record, "开盘"));

        record.PriceDecimal = 2;
        record.HQRecord = new PbHQRecord();
        record.HQRecord.nLastPrice = 1050;
        record.HQRecord.nOpenPrice = 1000;
        record.HQRecord.nLowPrice = PbHQDataManager.HQ_INVALID_PRICE;
        record.HQRecord.volume = PbHQDataManager.HQ_INVALID_PRICE;
        record.HQRecord.dOpenInterest = 120;
        record.HQRecord.dLastOpenInterest = 150;
        // The open price 1000 with PriceDecimal 2 shows as 10.00. HQ_INVALID_PRICE in a price or
        // in the volume turns into the placeholder, and 日增 is today's open interest minus the
        // previous one: 120 - 150 = -30.
        assertEquals("10.00", PbBaseDetailFragment.fieldText(record, "开盘"));
        assertEquals("----", PbBaseDetailFragment.fieldText(record, "最低"));
        assertEquals("----", PbBaseDetailFragment.fieldText(record, "成交量"));
        assertEquals("-30", PbBaseDetailFragment.fieldText(record, "日增"));
        // Without an OptionRecord the strike price also shows the placeholder.
        assertEquals("----", PbBaseDetailFragment.fieldText(record, "行权价"));

        // The strike (field 3004) is a price already, not scaled by PriceRate.
        record.PriceDecimal = 4;
        record.PriceRate = 10000;
        record.OptionRecord = new PbOptionRecord();
        record.OptionRecord.StrikePrice = 2.8f;
        // The strike 2.8 is printed with the four decimals of PriceDecimal, which gives 2.8000.
        assertEquals("2.8000", PbBaseDetailFragment.fieldText(record, "行权价"));
    }

    @Test
    public void subIndexLines() {
        // flat holds twelve identical bars. rising climbs by one on each bar with close equal to
        // high, so every close sits at the top of its bar's range.
        List<PbKLineRecord> flat = new ArrayList<>(), rising = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            flat.add(kLine(100, 100, 100, 7));
            rising.add(kLine(100 + i, 100 + i, 90 + i, 7));
        }
        // Row 2 of the MACD result is twelve zeros when prices never move.
        assertArrayEquals(new double[12], PbKLineView.KLine.calcSubIndex("MACD", flat)[2], 1e-9);
        // Row 0 of VOL carries each bar's volume, which is 7 on every bar here.
        assertEquals(7, PbKLineView.KLine.calcSubIndex("VOL", flat)[0][5], 0);
        double[] rsi = PbKLineView.KLine.calcSubIndex("RSI", rising)[0];
        // RSI starts at 50 on the first bar and reaches 100 once every change is a rise.
        assertEquals(50, rsi[0], 0);
        assertEquals(100, rsi[11], 1e-9);
        double[][] kdj = PbKLineView.KLine.calcSubIndex("KDJ", rising);
        // With the close always at the high, K stays above D and D above 50, and J is 3K - 2D.
        assertTrue(kdj[0][11] > kdj[1][11] && kdj[1][11] > 50);
        assertEquals(3 * kdj[0][11] - 2 * kdj[1][11], kdj[2][11], 1e-9);
        // calcSubIndex returns an empty array for BOLL.
        assertEquals(0, PbKLineView.KLine.calcSubIndex("BOLL", rising).length);
    }

    @Test
    public void searchScreenFindsCodePrefixOrNamePartAndOpensTheDetail() {
        PbNameTable table = new PbNameTable();
        // The table is registered under its own MarketID so the search can read it; item() puts
        // the same market on each entry, and the opened intent later carries it as a short.
        table.MarketID = 4321;
        table.add(item("600100", "同方股份"));
        table.add(item("ag2506", "白银2506"));
        PbHQDataManager.getInstance().getNameTableMaps().put(table.MarketID, table);
        Activity search = Robolectric.buildActivity(PbStockSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_stock_search);
        ListView results = search.findViewById(R.id.lv_stock_search);

        // Input made only of spaces lists nothing.
        input.setText("  ");
        assertEquals(0, results.getAdapter().getCount());
        input.setText("白银");
        // Part of a name is enough to match, and a row reads as the code, two spaces, then the
        // name.
        assertEquals("ag2506  白银2506", results.getAdapter().getItem(0));
        // Code matching ignores case, so "AG" finds ag2506.
        input.setText("AG");
        assertEquals("ag2506  白银2506", results.getAdapter().getItem(0));
        // A code prefix matches only the item whose code starts with it.
        input.setText("6001");
        assertEquals(1, results.getAdapter().getCount());

        // Tapping a row starts the detail page with that item's code and market.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PbMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600100", detail.getStringExtra("code"));
        assertEquals(4321, detail.getShortExtra("market", (short) 0));
    }

    /**
     * Builds a bar whose open equals its close, with the given high, low and volume.
     */
    private static PbKLineRecord kLine(int close, int high, int low, long volume) {
        PbKLineRecord r = new PbKLineRecord();
        r.open = close;
        r.close = close;
        r.high = high;
        r.low = low;
        r.volume = volume;
        return r;
    }

    private static PbNameTableItem item(String code, String name) {
        PbNameTableItem item = new PbNameTableItem();
        item.MarketID = 4321;
        item.ContractID = code;
        item.ContractName = name;
        return item;
    }
}
