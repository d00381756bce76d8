/*
 * Notice dialog shown when an account's suitability does not match. It has a single confirm
 * button, and the dialog itself is bound as the handler.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbEligibilityInadequecyInformDialogBinding;

//适当性不匹配告知弹窗, 只有确认按钮
public class PbInadequecyDialog extends BaseEligibilityDialog<PbEligibilityInadequecyInformDialogBinding> {

    /**
     * Callers set these public fields; the layout reads them through the handler binding. The
     * content is a CharSequence so it can carry styled text.
     */
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();
    public ObservableField<String> dialogTitle = new ObservableField<>();

    public PbInadequecyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
    }

    @Override
    public void setupBinding(PbEligibilityInadequecyInformDialogBinding binding) {
        binding.setDialogHandler(this);
    }
}
