/*
 * Puts last prices for two made-up codes into the quote cache, then renders three stock positions
 * through StockPositionAdapter. It reads each row's profit cell, keyed "141", and checks the total
 * from OptionStockUtils.calStockFloatingGainTotal. quote makes sure a name table for market 1000
 * exists and adds an item with its price decimals and rate. It then feeds a quotation through
 * parseHQQuotationData, so the adapter finds prices the same way it would for live data. The third
 * position has no quote; it must show placeholders and be left out of the total.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockPositionAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

@RunWith(RobolectricTestRunner.class)
public class StockProfitLossTest {

    /**
     * lastPrice is scaled by PriceRate: 10410 / 1000 = 10.41.
     */
    private static void quote(String code, String lastPrice) {
        PbNameTable table = PbHQDataManager.getInstance().getNameTable((short) 1000);
        // The table is created and registered only when absent, so a second call for market 1000
        // adds its item to the same table.
        if (table == null) {
            table = new PbNameTable();
            table.MarketID = 1000;
            PbHQDataManager.getInstance().getNameTableMaps().put((short) 1000, table);
        }
        // 测试用的代码不在行情服务的代码表中, 也没有推送
        PbNameTableItem item = new PbNameTableItem();
        item.MarketID = 1000;
        item.ContractID = code;
        item.PriceDecimal = 2;
        item.PriceRate = 1000;
        table.add(item);
        // The code goes under key 10 and the scaled last price under key 29 of the quotation row.
        PbHQDataManager.getInstance().parseHQQuotationData((JSONObject) JSONValue.parse(
                "{\"Data\":[{\"10\":\"" + code + "\",\"11\":\"1000\",\"23\":\"10000\",\"29\":\"" + lastPrice + "\"}]}"), 0);
    }

    @Test
    public void profitIsQuoteMinusCostTimesQuantityPerRowAndInTotal() {
        quote("600998", "10410");   // 最新价 10.41
        quote("600999", "1500000"); // 最新价 1500.00
        JSONArray holds = (JSONArray) JSONValue.parse("["
                + "{'54':'SHSE-A','63':'600998','64':'股票甲','135':'1000','137':'1000','136':'10.2','139':'10.2'},"
                + "{'54':'SHSE-A','63':'600999','64':'股票乙','135':'100','137':'100','136':'1520','139':'1520'},"
                + "{'54':'SHSE-A','63':'999999','64':'无行情','135':'100','137':'100','136':'1','139':'1'}]".replace('\'', '"'));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockPositionAdapter adapter = new StockPositionAdapter(activity);
        adapter.setResultData(holds);
        ListView parent = new ListView(activity);
        String[] cells = new String[3];
        for (int i = 0; i < 3; i++) {
            // The view's tag holds the row object, which gives access to cells by field id.
            StockPositionListItem row = (StockPositionListItem) adapter.getView(i, null, parent).getTag();
            cells[i] = row.getTextCell("141").getText().toString();
        }
        // (10.41 - 10.20) * 1000 = 210, 210 / 10.20 = 2.06%
        assertEquals("210.00\r\n2.06% ", cells[0]);
        // (1500 - 1520) * 100 = -2000, 亏损 1.32%
        assertEquals("-2000.00\r\n-1.32% ", cells[1]);
        // 没有行情的持仓不计
        assertEquals("----.--\r\n---- ", cells[2]);

        // 210 + (-2000) = -1790, with the unquoted row excluded; compareTo ignores scale, so
        // "-1790.00" also matches.
        assertEquals(0, new BigDecimal("-1790").compareTo(new BigDecimal(OptionStockUtils.calStockFloatingGainTotal(holds))));
        // An empty list gives an empty string, not "0".
        assertEquals("", OptionStockUtils.calStockFloatingGainTotal(new JSONArray()));
    }
}
