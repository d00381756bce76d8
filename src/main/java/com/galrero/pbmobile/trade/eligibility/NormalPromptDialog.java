/*
 * A prompt dialog with a text body and two buttons. The text lives in an observable field, and the
 * binding gets the dialog itself as presenter.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityNormalPromptDialogBinding;

//普通提示弹窗: 一段文字, 取消和确定
public class NormalPromptDialog extends BaseEligibilityDialog<PbEligibilityNormalPromptDialogBinding> {

    private final DialogContent dialogContent = new DialogContent();

    public NormalPromptDialog(Activity activity) {
        super(activity);
    }

    /**
     * Because the field is observable, calling this after show() still updates the displayed text.
     */
    public NormalPromptDialog setContent(String content) {
        dialogContent.content.set(content);
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pb_eligibility_normal_prompt_dialog;
    }

    @Override
    public void setupBinding(PbEligibilityNormalPromptDialogBinding binding) {
        binding.setDialogContent(dialogContent);
        binding.setPresenter(this);
    }
}
