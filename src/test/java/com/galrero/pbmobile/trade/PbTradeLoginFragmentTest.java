/*
 * Drives PbTradeLoginActivity through its login button. An empty account and then an empty
 * password each set a tip. A wrong password sets 交易密码错误 and leaves the count of loginType "0"
 * connections unchanged. The right password finishes the activity with the account current and
 * logged in, and the test then waits for the dialog shown by the check that runs after login.
 */
package com.galrero.pbmobile.trade;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.quick.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginFragmentTest {

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedThenTheAccountLogsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(PbTradeLoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.edit_trade_login_account);
        EditText password = activity.findViewById(R.id.edit_trade_login_password);
        TextView tip = activity.findViewById(R.id.tv_trade_login_tip);

        activity.findViewById(R.id.btn_trade_login).performClick();
        assertEquals("请输入资金账号", tip.getText().toString());
        account.setText("10001");
        activity.findViewById(R.id.btn_trade_login).performClick();
        assertEquals("请输入交易密码", tip.getText().toString());

        // The connection count is taken before the failed attempt so the test can show the refused
        // connection was dropped.
        int connections = PbJYDataManager.getInstance().getCidArrayFromLoginType("0").size();
        password.setText("000000");
        activity.findViewById(R.id.btn_trade_login).performClick();
        // The tip reads 正在登录... while the request is out, so waiting for it to change waits for
        // the answer.
        waitFor(() -> !"正在登录...".equals(tip.getText().toString()));
        assertEquals("交易密码错误", tip.getText().toString());
        // 被拒绝的连接不留下
        assertEquals(connections, PbJYDataManager.getInstance().getCidArrayFromLoginType("0").size());

        password.setText("111111");
        activity.findViewById(R.id.btn_trade_login).performClick();
        // A successful login closes the activity.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        PbJYDataManager jy = PbJYDataManager.getInstance();
        assertEquals("10001", jy.getCurrentUser().getAccount());
        assertTrue(jy.getCurrentTradeData().mTradeLoginFlag);
        // 登录开始的适当性检查停在低等级提示上
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
