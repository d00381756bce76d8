/*
 * Binds a four-view dialog layout to a PbInadequecyDialog handler. The handler's dialogContent and
 * dialogTitle ObservableFields fill two TextViews, and a click on the third TextView calls its
 * onPosBtnClicked. Setters and observable callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and updates just the
 * views they cover. Observable registrations are redone on those passes, so replacing the handler
 * moves the listeners to the new handler's fields.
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

import com.galrero.pbmobile.trade.eligibility.PbInadequecyDialog;
import com.yyqht.forward.R;

public class PbEligibilityInadequecyInformDialogBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final TextView mboundView3;
    /**
     * Created once in the constructor with source id 1, and attached to mboundView3 only on a full
     * pass (bit 8).
     */
    @Nullable
    private final View.OnClickListener mCallback29;
    @Nullable
    private PbInadequecyDialog mDialogHandler;
    /**
     * Bits: 1 = dialogContent field changed, 2 = dialogTitle field changed, 4 = handler replaced,
     * 8 = full rebind. The constructor's invalidateAll replaces the initial -1 with 8 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public PbEligibilityInadequecyInformDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootBinding) {
        // The 2 is the number of observable slots: slot 0 watches dialogContent and slot 1 watches
        // dialogTitle.
        super(bindingComponent, rootBinding, 2);
        // Index 1 is the title, 2 the content text and 3 the clickable view.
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
        this.mCallback29 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 8 is set, but every mask in executeBindings includes 8, so all three views
            // are updated.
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
        // Only variable id 4, the handler, is accepted; any other id returns false as unhandled.
        if (4 != variableId) return false;
        {
            this.setDialogHandler((PbInadequecyDialog)variable);
        }
        return handled;
    }

    public void setDialogHandler(@Nullable PbInadequecyDialog dialogHandler) {
        this.mDialogHandler = dialogHandler;
        synchronized (this) {
            // Bit 4 is in both text masks, so a new or null handler refreshes title and content.
            // It is not in the listener mask, and the listener needs no update because it reads
            // mDialogHandler at click time.
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public PbInadequecyDialog getDialogHandler() {
        return this.mDialogHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Slot numbers match the updateRegistration calls in executeBindings: 0 for
                // content, 1 for title.
                return this.onChangeDialogHandlerDialogContent((ObservableField<CharSequence>)observable, fieldId);
            }
            case 1: {
                return this.onChangeDialogHandlerDialogTitle((ObservableField<String>)observable, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeDialogHandlerDialogContent(ObservableField<CharSequence> observableField, int fieldId) {
        // Only fieldId 0, which an ObservableField reports when set, marks the text dirty;
        // returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDialogHandlerDialogTitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String dialogHandlerDialogTitleGet = null;
        CharSequence dialogHandlerDialogContentGet = null;
        ObservableField<CharSequence> dialogHandlerDialogContent = null;
        ObservableField<String> dialogHandlerDialogTitle = null;
        // Taking and clearing the flags under the lock means a change arriving during this pass
        // sets fresh bits and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PbInadequecyDialog dialogHandler = this.mDialogHandler;
        if ((dirtyFlags & 0xFL) != 0L) {
            // 0xD is bits 1, 4 and 8. Example: a content-only change leaves 1; 1 & 0xD = 1, so
            // content is reread, and 1 & 0xE = 0, so the title is untouched.
            if ((dirtyFlags & 0xDL) != 0L) {
                if (dialogHandler != null) {
                    dialogHandlerDialogContent = dialogHandler.dialogContent;
                }
                // Runs even with a null field, so the slot drops any listener left on a previous
                // handler's field.
                this.updateRegistration(0, dialogHandlerDialogContent);
                if (dialogHandlerDialogContent != null) {
                    dialogHandlerDialogContentGet = dialogHandlerDialogContent.get();
                }
            }
            // 0xE is bits 2, 4 and 8, the title's counterpart to 0xD.
            if ((dirtyFlags & 0xEL) != 0L) {
                if (dialogHandler != null) {
                    dialogHandlerDialogTitle = dialogHandler.dialogTitle;
                }
                this.updateRegistration(1, dialogHandlerDialogTitle);
                if (dialogHandlerDialogTitle != null) {
                    dialogHandlerDialogTitleGet = dialogHandlerDialogTitle.get();
                }
            }
        }
        if ((dirtyFlags & 0xDL) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, dialogHandlerDialogContentGet);
        }
        if ((dirtyFlags & 8L) != 0L) {
            this.mboundView3.setOnClickListener(this.mCallback29);
        }
        if ((dirtyFlags & 0xEL) != 0L) {
            TextViewBindingAdapter.setText(this.tvTitle, dialogHandlerDialogTitleGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // sourceId is ignored because this layout has one click callback; with no handler set, the
        // click does nothing.
        PbInadequecyDialog dialogHandler = this.mDialogHandler;
        boolean hasHandler = false;
        if (dialogHandler != null) {
            hasHandler = true;
        }
        if (hasHandler) {
            dialogHandler.onPosBtnClicked(view);
        }
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return PbEligibilityInadequecyInformDialogBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then checks the tag and binds the root
        // through bind.
        return PbEligibilityInadequecyInformDialogBinding.bind(inflater.inflate(R.layout.pb_eligibility_inadequecy_inform_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return PbEligibilityInadequecyInformDialogBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbEligibilityInadequecyInformDialogBinding)DataBindingUtil.inflate(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view) {
        return PbEligibilityInadequecyInformDialogBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view is rejected with a
        // RuntimeException.
        if (!"layout/pb_eligibility_inadequecy_inform_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbEligibilityInadequecyInformDialogBinding(bindingComponent, view);
    }
}
