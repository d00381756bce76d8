/*
 * Checks that settings screens keep their changes: each test alters values on a page, opens a new
 * instance, and asserts the restored state. Some tests also check the preference key or global
 * data that other screens read. The server address test also restarts the platform module and
 * makes a trade login to see the chosen trade server in use. It and the last test clear the trade
 * connection data afterwards.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeKeyBoradSettingActivity;
import com.galrero.pbmobile.trade.PbTradeTestSupport;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 系统设置、标题设置、均线设置、交易键盘与证券交易设置、服务器地址：改动保存后再开页面时仍是它。
 */
@RunWith(RobolectricTestRunner.class)
public class PbSettingsTest {

    /**
     * Builds through create, start and resume, so a second open runs onCreate again and reads the
     * saved values.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Builds the row view from the adapter instead of a laid-out child, so it works even if the
     * ListView has not laid out its rows; the radio button shows the adapter's current server.
     */
    private static boolean checked(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        return ((RadioButton) list.getAdapter().getView(row, null, list).findViewById(R.id.rb_system_address_current)).isChecked();
    }

    private static void click(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        // Clicks the built row view itself, which relies on the adapter setting a click listener
        // on the row, not on the ListView's item click.
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void systemSettingToggleIsShownAgainAndRowsOpenTheirScreens() {
        PbSystemSettingActivity activity = open(PbSystemSettingActivity.class);
        // One click turns on the warning message switch and saves it at once under
        // MySettingConfig.
        activity.findViewById(R.id.tb_yujing_msg_setting).performClick();
        assertTrue(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsYuJingMsgSet", false));

        activity = open(PbSystemSettingActivity.class);
        assertTrue(((ToggleButton) activity.findViewById(R.id.tb_yujing_msg_setting)).isChecked());
        // Only the tapped toggle changed; the system message toggle is still off.
        assertFalse(((ToggleButton) activity.findViewById(R.id.tb_system_msg_setting)).isChecked());

        activity.findViewById(R.id.rlayout_title_setting).performClick();
        assertEquals(PbTitleSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlayout_average_line_setting).performClick();
        assertEquals(PbMyAverageLineSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleSettingHidesAColumnOfTheQuoteListButKeepsTheLastOne() {
        PbTitleSettingActivity activity = open(PbTitleSettingActivity.class);
        ListView list = activity.findViewById(R.id.lv_gp_title_setting);
        assertEquals(4, list.getCount());
        // Unchecking position 1 cuts four columns to three and moves 涨跌 to index 1; the index-list
        // array also reports three at this point.
        list.performItemClick(null, 1, 1);   // 去掉“涨幅”

        assertEquals(3, PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size());
        assertEquals("涨跌", PbGlobalData.getInstance().getGPTitleSettingArray_DZ().get(1).name);
        assertEquals(3, PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().size());
        list = open(PbTitleSettingActivity.class).findViewById(R.id.lv_gp_title_setting);
        assertFalse(list.isItemChecked(1));
        assertTrue(list.isItemChecked(2));

        // Clicks the first three rows of the index list; the click on row 2 is refused, so that
        // row stays checked and the array keeps one entry, 涨跌.
        ListView zs = open(PbTitleSettingActivity.class).findViewById(R.id.lv_gpzs_title_setting);
        zs.performItemClick(null, 0, 0);
        zs.performItemClick(null, 1, 1);
        zs.performItemClick(null, 2, 2);     // 最后一列去不掉
        assertTrue(zs.isItemChecked(2));
        assertEquals(1, PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().size());
        assertEquals("涨跌", PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().get(0).name);
    }

    @Test
    public void averageLinesAreSavedOnBackWithDefaultsForNonPositivePeriods() {
        PbMyAverageLineSettingActivity activity = open(PbMyAverageLineSettingActivity.class);
        ((EditText) activity.findViewById(R.id.et_average_line_first)).setText("7");
        ((EditText) activity.findViewById(R.id.et_average_line_third)).setText("0");
        // Values are saved on the back button, not while typing; the period 0 is not positive, so
        // the third line falls back to 20, which getMA(2) returns.
        activity.findViewById(R.id.img_public_head_left_back).performClick();
        assertTrue(activity.isFinishing());

        activity = open(PbMyAverageLineSettingActivity.class);
        assertEquals("7", ((EditText) activity.findViewById(R.id.et_average_line_first)).getText().toString());
        assertEquals("20", ((EditText) activity.findViewById(R.id.et_average_line_third)).getText().toString());
        assertEquals(20, PbMyAverageLineSettingActivity.getMA(2));
    }

    @Test
    public void keyboardCountsArePerTypeAndStockTradeSettingIsHostedBelowThem() {
        // Type "6" keeps its counts apart from the default type "8", which is opened without this
        // extra at the end.
        Intent qq = new Intent(RuntimeEnvironment.getApplication(), PbTradeKeyBoradSettingActivity.class).putExtra("HyType", "6");
        PbTradeKeyBoradSettingActivity activity = open(PbTradeKeyBoradSettingActivity.class, qq);
        ((EditText) activity.findViewById(R.id.et_count_first)).setText("3");
        ((EditText) activity.findViewById(R.id.et_count_fourth)).setText("-1");
        ((EditText) activity.findViewById(R.id.et_my_defalut_order_count_set)).setText("200");
        activity.findViewById(R.id.tv_my_default_order_price_set).performClick();
        // The price popup is read as the latest popup window; item 3 is the mode shown as 对手价超一
        // after reopening.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 3, 3);   // 对手价超一
        activity.findViewById(R.id.img_public_head_left_back).performClick();

        activity = open(PbTradeKeyBoradSettingActivity.class, qq);
        assertEquals("3", ((EditText) activity.findViewById(R.id.et_count_first)).getText().toString());
        assertEquals("20", ((EditText) activity.findViewById(R.id.et_count_fourth)).getText().toString());
        assertEquals("200", ((EditText) activity.findViewById(R.id.et_my_defalut_order_count_set)).getText().toString());
        assertEquals("对手价超一", ((TextView) activity.findViewById(R.id.tv_my_default_order_price_set)).getText().toString());
        // DefaultOrderMode_ZQ reads 0 after popup item 3 was chosen, so the stored value is not
        // the popup position.
        assertEquals(0, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", -1));
        // 期货（缺省类型 "8"）的数量另存，未改过
        activity = open(PbTradeKeyBoradSettingActivity.class);
        assertEquals("5", ((EditText) activity.findViewById(R.id.et_count_first)).getText().toString());
    }

    @Test
    public void chosenServersAreShownAgainAndUsedByTheModules() throws Exception {
        PbSystemAddressActivity activity = open(PbSystemAddressActivity.class);
        // Two quote servers and four trade servers are listed; quote row 0 starts as current and
        // trade row 1 does not.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_system_hq_address)).getCount());
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_system_jy_address)).getCount());
        assertTrue(checked(activity, R.id.lv_system_hq_address, 0));
        assertFalse(checked(activity, R.id.lv_system_jy_address, 1));

        // Clicking a row saves the choice at once, with no confirm step.
        click(activity, R.id.lv_system_hq_address, 1);
        click(activity, R.id.lv_system_jy_address, 1);

        // 模块重新启动后仍连着选定的
        PbPlatMainController.getInstance().startModule();
        activity = open(PbSystemAddressActivity.class);
        assertTrue(checked(activity, R.id.lv_system_hq_address, 1));
        assertFalse(checked(activity, R.id.lv_system_hq_address, 0));
        assertTrue(checked(activity, R.id.lv_system_jy_address, 1));

        // 登录连的是选定的交易服务器，页面标出的是登录所连的
        PbJYDataManager jy = PbJYDataManager.getInstance();
        // Answers is built with the same 802921 passed to Request_Login, and its await(6011) runs
        // before the connection data is cleared.
        PbTradeTestSupport.Answers answers = new PbTradeTestSupport.Answers(802921);
        int cid = jy.Request_Login(802921, 0, "", "10001", "111111", "", "", "", "", 0, "0");
        // The cid returned by the login links the user, the trade data and the current-user
        // setting; setCurrentCid is what lets the page mark this login's server.
        PbTradeData data = new PbTradeData(new PbModuleObject());
        data.cid = cid;
        PbUser user = new PbUser("", "10001", "0", "0", cid);
        jy.addUserAndTradeData(user, data, cid);
        jy.setCurrentCid(cid);
        activity = open(PbSystemAddressActivity.class);
        assertEquals("127.0.0.2:7800", user.getTradeServerIP());
        assertTrue(checked(activity, R.id.lv_system_jy_address, 1));
        answers.await(6011);
        jy.clearTradeConnectData();
    }

    @Test
    public void tradeServersAreListedForAUserWhoseConnectionIsGone() {
        PbJYDataManager jy = PbJYDataManager.getInstance();
        PbTradeTestSupport.login("10001", "111111", "0");
        // After the logout the login list is empty but a current user remains, and the page must
        // still list all four trade servers.
        jy.logoutAllAccount(0, 0);   // 连接已退出，登录列表为空，但仍有当前用户
        ListView jyList = open(PbSystemAddressActivity.class).findViewById(R.id.lv_system_jy_address);
        // Cleared before the assert so later tests see no user; the page built just before still
        // reports four rows.
        jy.clearTradeConnectData();
        assertEquals(4, jyList.getCount());
    }
}
