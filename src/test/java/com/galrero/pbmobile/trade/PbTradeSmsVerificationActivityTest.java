/*
 * Tests the SMS verification screen opened with LoginType "0". texts() flattens a view tree into
 * its TextView texts, each followed by '|'. latestDialog() waits up to five seconds for a dialog
 * newer than the current one and returns those texts. The test checks that confirming with empty
 * fields shows a refusal dialog, and that asking for a code with a phone number starts a 60-second
 * countdown on the button, disables it and brings the sent-code toast.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PbTradeSmsVerificationActivityTest {

    /**
     * The walk is depth-first: a view's own text comes before its children's. Buttons extend
     * TextView, so their labels are included.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String latestDialog() throws InterruptedException {
        // The dialog that already exists is remembered so it is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Loops until a different dialog is the latest or five seconds pass, idling the main
        // looper so posted dialogs get shown.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && ShadowDialog.getLatestDialog() == before; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void emptyFieldsAreRefusedAndTheCodeRequestStartsTheCountdown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbTradeSmsVerificationActivity.class)
                .putExtra("LoginType", "0");
        Activity activity = Robolectric.buildActivity(PbTradeSmsVerificationActivity.class, intent).setup().get();
        TextView codeButton = activity.findViewById(R.id.btn_register_hqyzm);

        activity.findViewById(R.id.btn_sms_verify_down).performClick();
        assertTrue(latestDialog().contains("手机号码或验证码不能为空"));

        ((EditText) activity.findViewById(R.id.edit_register_phonenum)).setText("13800000000");
        codeButton.performClick();
        // Idling lets the click's posted work update the button before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        assertTrue(!codeButton.isEnabled());
        // The toast comes only after the server answers, so it is awaited rather than read at
        // once.
        PbTradeTestSupport.waitFor(() -> "验证码已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    }
}
