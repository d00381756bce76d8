/*
 * Opens PbMarketDetailActivity through open(), which looks up the name-table item, passes market,
 * code, group flag and stock index as extras, and waits until a fragment's quotation grid exists.
 * The tests read that grid through text(), which picks the visible fragment. They use waitFor from
 * PbHQScreensTest to idle the looper while quote data arrives. Covered are the next arrow stepping
 * through PbGlobalData.mCurrentStockArray, the search icon, the K-line sub-index panel and its
 * setting screen, the landscape right panel, and a page opened with no code.
 */
package com.galrero.pbmobile.stockdetail;

import static com.galrero.pbmobile.hq.PbHQScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbKLineView;
import com.galrero.pbmobile.customui.PbLandScapeKLineView;
import com.galrero.pbmobile.customui.Pb_LandScape_Ctrl_Kline_RightPanel;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The detail page on a stock of the stand-in quote server, as the self-stock list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailActivityTest {

    @Test
    public void stockPageShowsQuoteNextArrowSwitchesToTheFutureAndSearchOpens() throws Exception {
        // Waiting for market 2000's name table means the quote data has loaded, which
        // getNameTableItem below depends on.
        waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 2000) != null);
        // The current stock array is what the next arrow steps through, so its order decides where
        // the arrow goes: here from 600000 to cu2706.
        PbGlobalData.getInstance().mCurrentStockArray.add(PbHQDataManager.getInstance().getNameTableItem((short) 1000, "600000"));
        PbGlobalData.getInstance().mCurrentStockArray.add(PbHQDataManager.getInstance().getNameTableItem((short) 2000, "cu2706"));
        Activity page = open("600000", (short) 1000, 0);

        TextView title = page.findViewById(R.id.tv_llayout_middle_up);
        assertTrue(title.getText().toString().startsWith("浦发银行"));
        // The price cell is child 1 of the grid, and it shows "----" until a quote comes in.
        waitFor(() -> !price(page).equals("----"));
        // Labels sit at the even children, so the label of field 0 is child 0.
        assertEquals("最新", label(page, 0));

        page.findViewById(R.id.img_llayout_middle_up_right).performClick();
        waitFor(() -> title.getText().toString().startsWith("沪铜2706"));
        // After the switch, the future's price cell must hold whole digits only.
        waitFor(() -> price(page).matches("\\d+"));
        // The future page lays out its fields differently, with 昨结 as field 3, which is child 6.
        assertEquals("昨结", label(page, 3));

        page.findViewById(R.id.img_public_head_right_search).performClick();
        assertEquals(PbStockSearchActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kLineIndexPanelSwitchesIndexAndOpensTheSettingThatPersists() throws Exception {
        waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
        Activity page = open("600000", (short) 1000, 0);
        // The K-line tab puts the chart at child 0 of ll_detail_kline and the index panel at child
        // 1.
        page.findViewById(R.id.rb_detail_kline).performClick();
        ViewGroup kLineRow = page.findViewById(R.id.ll_detail_kline);
        PbKLineView.KLine kLine = (PbKLineView.KLine) kLineRow.getChildAt(0);
        ListView indexList = kLineRow.getChildAt(1).findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // In the default list, row 1 selects MACD.
        indexList.performItemClick(null, 1, 1);
        assertEquals("MACD", kLine.getSelectedSubIndexName());

        kLineRow.getChildAt(1).findViewById(R.id.indicator_setting_layout).performClick();
        // The panel starts the setting screen for a result, so the test takes that intent and
        // builds the screen from it by hand.
        Intent settingIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity setting = Robolectric.buildActivity(PbIndicatorSettingActivity.class, settingIntent).setup().get();
        ListView choices = setting.findViewById(R.id.lv_indicator_setting);
        // Tapping row 0 toggles the first choice; the reopened screen later shows it unchecked
        // with row 1 checked.
        choices.performItemClick(null, 0, 0);
        setting.finish();
        // Delivering RESULT_OK to the page makes it reload the index list, which then holds three
        // entries with KDJ selected.
        shadowOf(page).receiveResult(settingIntent, Activity.RESULT_OK, null);

        assertEquals(3, indexList.getAdapter().getCount());
        assertEquals("KDJ", kLine.getSelectedSubIndexName());
        // A fresh setting screen with no intent shows the saved choice, so the change outlived the
        // first screen.
        ListView reopened = Robolectric.buildActivity(PbIndicatorSettingActivity.class).setup().get()
                .findViewById(R.id.lv_indicator_setting);
        assertTrue(!reopened.isItemChecked(0) && reopened.isItemChecked(1));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStockKLineGetsTheRightPanelWithFQ() throws Exception {
        waitFor(() -> PbHQDataManager.getInstance().getNameTable((short) 1000) != null);
        Activity page = open("600000", (short) 1000, 0);
        ViewGroup kLineRow = page.findViewById(R.id.ll_detail_kline);
        // In landscape the chart is the landscape K-line class and the panel is the landscape
        // right panel, which shows the FQ radio group for a stock.
        assertTrue(kLineRow.getChildAt(0) instanceof PbLandScapeKLineView.KLine);
        View panel = kLineRow.getChildAt(1);
        assertTrue(panel instanceof Pb_LandScape_Ctrl_Kline_RightPanel);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rg_pb_kline_right_panel_fq).getVisibility());
    }

    @Test
    public void pageOpenedWithoutACodeResumesEmpty() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class);
        Activity page = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        // Without a code the page neither finishes nor adds any fragment.
        assertTrue(!page.isFinishing());
        assertEquals(0, ((FragmentActivity) page).getSupportFragmentManager().getFragments().size());
    }

    private static Activity open(String code, short market, int stockIndex) throws Exception {
        // The item must exist because its GroupFlag is read, which is why callers first wait for
        // the market's name table.
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, code);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMarketDetailActivity.class)
                .putExtra("market", market).putExtra("code", code)
                .putExtra("groupflag", item.GroupFlag).putExtra("stockindex", stockIndex);
        Activity page = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        // Waiting for gl_detail_fields keeps the tests from reading the grid before a fragment has
        // created it.
        waitFor(() -> page.findViewById(R.id.gl_detail_fields) != null);
        return page;
    }

    private static String label(Activity page, int field) {
        // The grid alternates label and value, so the label of field n is child 2n.
        return text(page, 2 * field);
    }

    private static String price(Activity page) {
        return text(page, 1);
    }

    /** A text of the quotation grid of the fragment on show. */
    private static String text(Activity page, int child) {
        // Hidden fragments are skipped so the text comes from the stock on show; if no fragment is
        // visible, "" is returned.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                GridLayout grid = fragment.getView().findViewById(R.id.gl_detail_fields);
                return ((TextView) grid.getChildAt(child)).getText().toString();
            }
        }
        return "";
    }
}
