/*
 * Exercises the generated PbPersonalInfoVerifyNameIdBinding both directly and through Presenter's
 * dialog. The bean's observable field reaches the EditText only after the main looper runs, while
 * typed text reaches the bean at once. Replacing the bound bean cuts the old one off, and the
 * confirm button's checks report through toasts while the dialog stays open.
 */
package com.galrero.pbmobile.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 数据绑定运行库经由身份验证对话框的绑定类: 绑定的字段双向同步, 按钮点击回到 Presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoVerifyNameIdBindingTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beanFieldsShowInTheLayoutAndTypingWritesBack() {
        PbPersonalInfoVerifyNameIdBinding binding = PbPersonalInfoVerifyNameIdBinding.inflate(LayoutInflater.from(activity));
        EditText nameEdit = binding.getRoot().findViewById(R.id.et_verify_id_card_name);
        VerifyBean bean = new VerifyBean();
        bean.idCardName.set("张三");
        binding.setIdcardinfo(bean);
        // The binding applies the bean on the next looper pass, so the text is read only after
        // idling.
        idle();
        assertEquals("张三", nameEdit.getText().toString());

        nameEdit.setText("李四");
        // No idle is needed here, because the typed text is already in the bean when setText
        // returns.
        assertEquals("李四", bean.idCardName.get());

        // 绑定后字段再变, 下一轮消息时界面跟着变
        bean.idCardName.set("王五");
        assertEquals("李四", nameEdit.getText().toString());
        idle();
        assertEquals("王五", nameEdit.getText().toString());

        // 换了对象, 旧对象的变化不再进界面
        binding.setIdcardinfo(new VerifyBean());
        idle();
        // The old bean changes after the swap, and the field keeps the new bean's empty value.
        bean.idCardName.set("赵六");
        idle();
        assertEquals("", nameEdit.getText().toString());
    }

    @Test
    public void confirmInPresenterDialogChecksTheTypedValues() {
        Presenter presenter = new Presenter(activity, null, null, 0, 0, 0);
        presenter.onModifyBtnClicked();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText nameEdit = dialog.findViewById(R.id.et_verify_id_card_name);
        EditText numEdit = dialog.findViewById(R.id.et_verify_id_card_num);

        numEdit.setText("11010119900101123");
        // The name is still empty, so confirming stops at the empty-field message.
        dialog.findViewById(R.id.btn_verify_confirm).performClick();
        assertEquals("请输入姓名和身份证", ShadowToast.getTextOfLatestToast());

        nameEdit.setText("张三");
        // With both fields filled, the 17-character number is rejected as invalid and the dialog
        // remains open.
        dialog.findViewById(R.id.btn_verify_confirm).performClick();
        assertEquals("请输入正确的身份证", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
