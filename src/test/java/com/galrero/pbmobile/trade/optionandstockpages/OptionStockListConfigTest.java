/*
 * Checks that the option position header and the stock entrust rows are built from the list
 * config. It also checks that a PbStockListConfig.json in the app files directory's pbres folder
 * overrides the built-in config. The first test counts header titles, header grid cells, row data
 * cells and expandable extra cells. The second writes a one-entry position section and reads it
 * through a new StockConfig. It then deletes the file and expects a new StockConfig to fall back
 * to the default of five position entries.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionPostionHeaderAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustExtraInfoAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class OptionStockListConfigTest {

    @Test
    public void pageTitlesRowCellsAndHeaderFollowTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // 期权持仓: 4 列标题, 资金信息 4 格, 不含资金信息项的列
        OptionPositionViewHolder<Application> holder = new OptionPositionViewHolder<>(app);
        LinearLayout titles = (LinearLayout) holder.findViewById(R.id.ll_header_container);
        assertEquals(4, titles.getChildCount());
        assertEquals("持仓/可用", ((TextView) titles.getChildAt(1)).getText().toString());
        // The header adapter is bound to the holder's grid and takes its cell count from the
        // config's funds items.
        OptionPostionHeaderAdapter header = new OptionPostionHeaderAdapter(app, holder.getHeaderGridView());
        assertEquals(4, header.getCount());

        // 股票委托行: 4 个数据格, 展开后 4 项附加信息
        StockEntrustListItem item = new StockEntrustListItem(app);
        assertEquals(4, item.getPublicContainer().getChildCount());
        // A cell is looked up by the field ids it shows; here two fields share one cell under the
        // key "129,130".
        assertNotNull(item.getTextCell("129,130"));
        // Four cells even with an empty JSONObject, so the count comes from the config and not
        // from the row data.
        assertEquals(4, new StockEntrustExtraInfoAdapter(app, item.getGvExtras(), new JSONObject()).getCount());
    }

    @Test
    public void configFileInPbresReplacesTheDefault() throws Exception {
        // mkdirs is harmless if the folder already exists.
        File dir = new File(PbGlobalData.getInstance().getContext().getFilesDir(), "pbres");
        dir.mkdirs();
        // try-with-resources closes the writer, flushing the file before StockConfig reads it.
        try (FileWriter writer = new FileWriter(new File(dir, "PbStockListConfig.json"))) {
            writer.write("{\"position\":[{\"cellName\":\"名称\",\"subscriptionInfo\":\"64\"}]}");
        }
        // A new StockConfig is made after writing, and another after deleting, so each one sees
        // the file as it stands at that moment.
        StockConfig config = new StockConfig();
        JSONArray position = config.getPositionJson();
        assertEquals(1, position.size());
        // 文件中没有的部分为空
        assertEquals(null, config.getEntrustJson());
        // Removing the override makes the next StockConfig use the built-in config.
        new File(dir, "PbStockListConfig.json").delete();
        assertEquals(5, new StockConfig().getPositionJson().size());
    }
}
