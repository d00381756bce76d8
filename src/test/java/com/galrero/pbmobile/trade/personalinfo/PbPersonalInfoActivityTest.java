/*
 * Logs in and opens the personal-info page, which queries the customer data and shows it with the
 * fields locked. Editing needs a name and ID-card check in a dialog, which enables the fields.
 * verify taps modify, fills in the latest dialog and confirms, and each save is preceded by a new
 * verification. Reopening the activity queries again, so saved values must come back from the
 * service. Outcomes are read from the latest toast through waitFor, because answers arrive
 * asynchronously.
 */
package com.galrero.pbmobile.trade.personalinfo;

import static com.galrero.pbmobile.trade.PbTradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.PbTradeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人信息: 查询显示, 核对姓名身份证后修改; 手机号为空被拒, 改好的保存后重新打开仍在
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbPersonalInfoActivityTest {

	private static PbPersonalInfoActivity open() {
		return Robolectric.buildActivity(PbPersonalInfoActivity.class).setup().get();
	}

	private static EditText field(PbPersonalInfoActivity activity, int labelId) {
		// Relies on the layout putting the label first and its EditText second in the same row.
		return (EditText) ((ViewGroup) activity.findViewById(labelId).getParent()).getChildAt(1);
	}

	private static void verify(PbPersonalInfoActivity activity, String name, String id) {
		activity.findViewById(R.id.btn_modify).performClick();
		// Lets the verification dialog be created before getLatestDialog is called.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_verify_id_card_name)).setText(name);
		((EditText) dialog.findViewById(R.id.et_verify_id_card_num)).setText(id);
		dialog.findViewById(R.id.btn_verify_confirm).performClick();
	}

	@Test
	public void infoIsVerifiedEditedAndSaved() throws Exception {
		PbTradeTestSupport.login("10001", "111111", "0");
		PbPersonalInfoActivity activity = open();
		EditText phone = field(activity, R.id.tv_cellphone_number);
		waitFor(() -> "13800010001".equals(phone.getText().toString()));
		assertFalse(phone.isEnabled());
		// The customer id is shown masked.
		assertEquals("10*01", field(activity, R.id.tv_customer_id).getText().toString());

		// 身份证号不对: 验证失败, 仍不可编辑
		verify(activity, "张三", "110101199001019999");
		waitFor(() -> "身份信息验证失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed check leaves the phone field locked.
		assertFalse(phone.isEnabled());

		verify(activity, "张三", "110101199001011234");
		waitFor(phone::isEnabled);
		// An empty phone number is refused with "修改信息失败".
		phone.setText("");
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "修改信息失败".equals(ShadowToast.getTextOfLatestToast()));

		// Verifies again and waits until the field is editable before entering the new number.
		verify(activity, "张三", "110101199001011234");
		waitFor(phone::isEnabled);
		phone.setText("13800019999");
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
		// The page is finished so that the next instance has to load the saved data through a
		// fresh query.
		activity.finish();

		PbPersonalInfoActivity reopened = open();
		EditText phoneAgain = field(reopened, R.id.tv_cellphone_number);
		waitFor(() -> "13800019999".equals(phoneAgain.getText().toString()));
		// The reopened page lets the user start another edit.
		assertTrue(reopened.findViewById(R.id.btn_modify).isEnabled());
	}

	@Test
	public void emailWithPlusIsSavedAsTyped() throws Exception {
		PbTradeTestSupport.login("10001", "111111", "0");
		PbPersonalInfoActivity activity = open();
		EditText email = field(activity, R.id.tv_email);
		waitFor(() -> "zhangsan@example.com".equals(email.getText().toString()));

		// 邮箱里的 '+' 原样保存, 不变成空格
		verify(activity, "张三", "110101199001011234");
		waitFor(email::isEnabled);
		// Reading the value back from a new page checks the full round trip through the service.
		email.setText("a+b@x.cn");
		activity.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()));
		activity.finish();

		EditText emailAgain = field(open(), R.id.tv_email);
		// Waits only for any text, then compares exactly, so a '+' turned into a space fails the
		// assertion instead of stalling the wait.
		waitFor(() -> emailAgain.getText().length() > 0);
		assertEquals("a+b@x.cn", emailAgain.getText().toString());
	}
}
