/*
 * Binds a four-view prompt layout to two variables: a BaseEligibilityDialog.DialogContent and a
 * NormalPromptDialog presenter. The content's ObservableField supplies the text of tvTitle, and
 * the presenter's onNegBtnClicked and onPosBtnClicked handle clicks on the second and third
 * TextViews. Setters and the observable callback only OR bits into mDirtyFlags and request a
 * rebind. executeBindings takes and clears them under the lock, then refreshes the text and, on a
 * full pass, attaches both click listeners. The presenter is read only when a click arrives, so
 * replacing it changes no view.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.eligibility.BaseEligibilityDialog;
import com.galrero.pbmobile.trade.eligibility.NormalPromptDialog;
import com.yyqht.forward.R;

public class  PbEligibilityNormalPromptDialogBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    /**
     * Both listeners are created once in the constructor: mCallback22 has source id 1 and goes on
     * mboundView2, and mCallback23 has source id 2 and goes on mboundView3.
     */
    @Nullable
    private final View.OnClickListener mCallback23;
    @Nullable
    private final View.OnClickListener mCallback22;
    @Nullable
    private BaseEligibilityDialog.DialogContent mDialogContent;
    @Nullable
    private NormalPromptDialog mPresenter;
    /**
     * Bits: 1 = content field changed, 2 = dialogContent replaced, 4 = presenter replaced, 8 =
     * full rebind. The constructor's invalidateAll sets it to 8 before the first pass.
     */
    private long mDirtyFlags = -1L;

    public PbEligibilityNormalPromptDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootBinding) {
        // One observable slot, 0, which watches dialogContent.content.
        super(bindingComponent, rootBinding, 1);
        Object[] bindings = mapBindings(bindingComponent, rootBinding, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView)bindings[3];
        this.mboundView3.setTag(null);
        this.tvTitle = (TextView)bindings[1];
        this.tvTitle.setTag(null);
        this.setRootTag(rootBinding);
        this.mCallback23 = new OnClickListener(this, 2);
        this.mCallback22 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Variable id 3 is the dialog content and 8 the presenter; other ids return false as
        // unhandled.
        switch (variableId) {
            default: {
                return false;
            }
            case 3: {
                this.setDialogContent((BaseEligibilityDialog.DialogContent)variable);
                break;
            }
            case 8: {
                this.setPresenter((NormalPromptDialog)variable);
                break;
            }
        }
        return handled;
    }

    public void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent dialogContent) {
        this.mDialogContent = dialogContent;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public BaseEligibilityDialog.DialogContent getDialogContent() {
        return this.mDialogContent;
    }

    public void setPresenter(@Nullable NormalPromptDialog presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // Bit 4 is in no mask in executeBindings, so setting the presenter triggers a pass
            // that updates nothing. Clicks still reach the new presenter because they read
            // mPresenter.
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Nullable
    public NormalPromptDialog getPresenter() {
        return this.mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot is reported as unhandled.
        if (localFieldId != 0) return false;
        {
            return this.onChangeDialogContentContent((ObservableField<String>)observable, fieldId);
        }
    }

    private boolean onChangeDialogContentContent(ObservableField<String> observableField, int fieldId) {
        // Only fieldId 0, raised when the ObservableField is set, marks the text dirty and makes
        // the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String dialogContentContentGet = null;
        synchronized (this) {
            // Clearing under the lock lets a change made during this pass set new bits for a later
            // pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BaseEligibilityDialog.DialogContent dialogContent = this.mDialogContent;
        // 0xB is bits 1, 2 and 8. Example: replacing dialogContent sets 2; 2 & 0xB = 2, so slot 0
        // moves to the new content field and its text is read, while 2 & 8 = 0 leaves the
        // listeners alone.
        if ((dirtyFlags & 0xBL) != 0L) {
            ObservableField<String> dialogContentContent = null;
            if (dialogContent != null) {
                dialogContentContent = dialogContent.content;
            }
            // A null dialogContent or field unregisters slot 0 and leaves the text null.
            this.updateRegistration(0, dialogContentContent);
            if (dialogContentContent != null) {
                dialogContentContentGet = dialogContentContent.get();
            }
        }
        if ((dirtyFlags & 8L) != 0L) {
            this.mboundView2.setOnClickListener(this.mCallback22);
            this.mboundView3.setOnClickListener(this.mCallback23);
        }
        if ((dirtyFlags & 0xBL) != 0L) {
            // The content text goes into tvTitle; mboundView2 and mboundView3 get no text from
            // this binding.
            TextViewBindingAdapter.setText(this.tvTitle, dialogContentContentGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        boolean hasPresenter = true;
        // sourceId tells which view was clicked: 1, from mboundView2, calls onNegBtnClicked, and
        // 2, from mboundView3, calls onPosBtnClicked. With no presenter set, either click is
        // dropped.
        switch (sourceId) {
            case 1: {
                NormalPromptDialog presenter = this.mPresenter;
                if (presenter != null) {
                } else {
                    hasPresenter = false;
                }
                if (!hasPresenter) break;
                presenter.onNegBtnClicked(view);
                break;
            }
            case 2: {
                NormalPromptDialog presenter = this.mPresenter;
                if (presenter != null) {
                } else {
                    hasPresenter = false;
                }
                if (!hasPresenter) break;
                presenter.onPosBtnClicked(view);
                break;
            }
        }
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return PbEligibilityNormalPromptDialogBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then checks the tag and binds through bind.
        return PbEligibilityNormalPromptDialogBinding.bind(inflater.inflate(R.layout.pb_eligibility_normal_prompt_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return PbEligibilityNormalPromptDialogBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbEligibilityNormalPromptDialogBinding)DataBindingUtil.inflate(inflater, R.layout.pb_eligibility_normal_prompt_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view) {
        return PbEligibilityNormalPromptDialogBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected with a RuntimeException instead of being
        // bound.
        if (!"layout/pb_eligibility_normal_prompt_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbEligibilityNormalPromptDialogBinding(bindingComponent, view);
    }
}
