/*
 * Holds the observable state of the risk prompt dialog and binds itself to its layout as both
 * presenter and content.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityRiskPromptDialogBinding;

//风险特别提示弹窗
public class RiskPromptDialog extends BaseEligibilityDialog<PbEligibilityRiskPromptDialogBinding> {

    /**
     * Set to false in the constructor, so the agree state begins unchecked.
     */
    public ObservableField<Boolean> isAgreeChecked = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();
    public ObservableField<String> dialogTitle = new ObservableField<>();

    public RiskPromptDialog(Activity activity) {
        super(activity);
        isAgreeChecked.set(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pb_eligibility_risk_prompt_dialog;
    }

    @Override
    public void setupBinding(PbEligibilityRiskPromptDialogBinding binding) {
        // The same instance fills both binding variables, so the layout reads these fields and
        // calls its methods through one object.
        binding.setPresenter(this);
        binding.setContent(this);
    }

}
