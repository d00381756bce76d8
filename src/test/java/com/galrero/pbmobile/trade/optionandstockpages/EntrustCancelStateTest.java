/*
 * Feeds the same three entrust rows to the option and the stock entrust adapters. It checks that
 * only the row whose status field 156 allows cancelling shows its cancel button. Tapping that
 * button must send exactly one message, 100011, to the handler, with the row position in arg1.
 * cancelButtons renders every row and then pumps the main looper until no button is GONE. Messages
 * are copied with Message.obtain because the looper recycles each message after it is handled.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

@RunWith(RobolectricTestRunner.class)
public class EntrustCancelStateTest {

    // 状态 0/1/2 可撤, 3 全部成交, 5 已撤
    private static final String ROWS = "["
            + "{'63':'600000','64':'浦发银行','54':'SH','156':'1','112':'0','129':'10.5','130':'100','113':'0','65':'11'},"
            + "{'63':'600000','64':'浦发银行','54':'SH','156':'3','112':'1','129':'10.6','130':'100','113':'100','65':'12'},"
            + "{'63':'600000','64':'浦发银行','54':'SH','156':'5','112':'0','129':'10.4','130':'200','113':'0','65':'13'}]";

    private final List<Message> messages = new ArrayList<>();
    /**
     * The callback returns the result of List.add, which is always true, so every message counts
     * as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));

    private View[] cancelButtons(BaseAdapter adapter) {
        Application app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        View[] buttons = new View[adapter.getCount()];
        for (int i = 0; i < buttons.length; i++) {
            // A null convertView makes each row inflate anew; the parent is a throwaway ListView
            // that only serves for layout parameters.
            buttons[i] = adapter.getView(i, null, parent).findViewById(R.id.tv_public_cancel_trans);
        }
        // 股票委托的撤单按钮在后台判断后回到主线程设置
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean allSet = true;
            // GONE means no decision has been made yet; VISIBLE and INVISIBLE both count as
            // decided.
            for (View button : buttons) allSet &= button.getVisibility() != View.GONE;
            if (allSet) break;
        }
        return buttons;
    }

    @Test
    public void onlyOpenEntrustsOfferCancelAndTheTapNamesTheRow() {
        // The rows are written with single quotes for readability and turned into valid JSON here.
        JSONArray rows = (JSONArray) JSONValue.parse(ROWS.replace('\'', '"'));
        Application app = RuntimeEnvironment.getApplication();

        OptionEntrustAdapter option = new OptionEntrustAdapter(app, handler);
        option.setResultData(rows);
        StockEntrustAdapter stock = new StockEntrustAdapter(app, handler);
        stock.setResultData(rows);

        for (BaseAdapter adapter : new BaseAdapter[]{option, stock}) {
            View[] buttons = cancelButtons(adapter);
            assertEquals(View.VISIBLE, buttons[0].getVisibility());
            // Rows with status 3 and 5 keep their button INVISIBLE rather than GONE, so the row
            // layout does not shift.
            assertEquals(View.INVISIBLE, buttons[1].getVisibility());
            assertEquals(View.INVISIBLE, buttons[2].getVisibility());

            // Cleared on each round so that only this adapter's click is counted.
            messages.clear();
            buttons[0].performClick();
            // Delivers the message that the click posted to the handler.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, messages.size());
            assertEquals(100011, messages.get(0).what);
            // arg1 is the tapped row's position, here row 0.
            assertEquals(0, messages.get(0).arg1);
        }
    }
}
