/*
 * Connects the name-and-ID verification layout to a VerifyBean, whose idCardName and idCardNum
 * ObservableFields fill two edit boxes, and to a Presenter that is told when the confirm button is
 * pressed. Text typed into either box is written back into the matching field by an inverse
 * listener, so bean and screen stay bound in both directions. Setters and field-change callbacks
 * only set bits in mDirtyFlags and request a rebind; executeBindings clears the bits and refreshes
 * only the affected boxes. Static inflate and bind methods build instances and require the root
 * view to carry this layout's tag.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.yyqht.forward.R;

/**
 * Implements OnClickListener.Listener so the confirm button's listener calls back into
 * _internalCallbackOnClick.
 */
public class PbPersonalInfoVerifyNameIdBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EditText idCardNameEdit;
    @NonNull
    private final EditText idCardNumEdit;
    @NonNull
    private final Button confirmButton;
    /**
     * Used only for the confirm click and read when it fires.
     */
    @Nullable
    private Presenter mPresenter;
    @Nullable
    private final View.OnClickListener confirmButtonCallback;
    /**
     * When null, both boxes are given null text and typed text is not stored anywhere.
     */
    @Nullable
    private VerifyBean mIdcardinfo;
    /**
     * Runs after each edit of the name box through the text watcher attached in executeBindings;
     * the text is dropped if the bean or its idCardName field is null.
     */
    private InverseBindingListener idCardNameChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to idcardinfo.idCardName
            String idCardNameText = TextViewBindingAdapter.getTextString(idCardNameEdit);
            // idcardinfo != null
            boolean idcardinfoJavaLangObjectNull = false;
            // idcardinfo.idCardName != null
            boolean idcardinfoIdCardNameJavaLangObjectNull = false;
            // idcardinfo.idCardName
            ObservableField<String> idcardinfoIdCardName = null;
            // idcardinfo
            VerifyBean idcardinfo = mIdcardinfo;

            idcardinfoJavaLangObjectNull = (idcardinfo) != (null);
            if (idcardinfoJavaLangObjectNull) {

                idcardinfoIdCardName = idcardinfo.idCardName;

                idcardinfoIdCardNameJavaLangObjectNull = (idcardinfoIdCardName) != (null);
                if (idcardinfoIdCardNameJavaLangObjectNull) {

                    // The field then notifies slot 1 and rebinds the box; setText leaves the box
                    // untouched when its text already matches, so this echo does not disturb the
                    // edit.
                    idcardinfoIdCardName.set(((String) (idCardNameText)));
                }
            }
        }
    };
    /**
     * Same as the name listener for the ID number box, whose echo comes back through slot 0.
     */
    private InverseBindingListener idCardNumChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to idcardinfo.idCardNum
            String idCardNumText = TextViewBindingAdapter.getTextString(idCardNumEdit);
            // idcardinfo != null
            boolean idcardinfoJavaLangObjectNull = false;
            // idcardinfo.idCardNum != null
            boolean idcardinfoIdCardNumJavaLangObjectNull = false;
            // idcardinfo.idCardNum
            ObservableField<String> idcardinfoIdCardNum = null;
            // idcardinfo
            VerifyBean idcardinfo = mIdcardinfo;

            idcardinfoJavaLangObjectNull = (idcardinfo) != (null);
            if (idcardinfoJavaLangObjectNull) {

                idcardinfoIdCardNum = idcardinfo.idCardNum;

                idcardinfoIdCardNumJavaLangObjectNull = (idcardinfoIdCardNum) != (null);
                if (idcardinfoIdCardNumJavaLangObjectNull) {

                    idcardinfoIdCardNum.set(((String) (idCardNumText)));
                }
            }
        }
    };
    // Dirty flags:
    // 0x1 - idcardinfo.idCardNum
    // 0x2 - idcardinfo.idCardName
    // 0x4 - presenter
    // 0x8 - idcardinfo
    // 0x10 - invalidate all
        @Nullable
        public Presenter getPresenter() {
            return mPresenter;
        }

        /**
         * Bit 0x4 matches no mask in executeBindings, so only the next click sees the new
         * presenter.
         */
        public void setPresenter(@Nullable Presenter Presenter) {
            this.mPresenter = Presenter;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(1);
            super.requestRebind();
        }
        @Nullable
        public VerifyBean getIdcardinfo() {
            return mIdcardinfo;
        }

        /**
         * Bit 0x8 is in both read masks (0x19 and 0x1a), so a new bean causes both fields to be
         * reread and both registrations moved to it.
         */
        public void setIdcardinfo(@Nullable VerifyBean Idcardinfo) {
            this.mIdcardinfo = Idcardinfo;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(5);
            super.requestRebind();
        }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x10. All writes
     * are under synchronized(this).
     */
    private long mDirtyFlags = -1;

    public PbPersonalInfoVerifyNameIdBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View root) {
        // 2 observable slots: 0 for idCardNum and 1 for idCardName, the reverse of the boxes'
        // order in the layout.
        super(_bindingComponent, root, 2);
        // Collects the 4 tagged views by binding position: root, name box, number box, button.
        final Object[] bindings = mapBindings(_bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.idCardNameEdit = (EditText) bindings[1];
        this.idCardNameEdit.setTag(null);
        this.idCardNumEdit = (EditText) bindings[2];
        this.idCardNumEdit.setTag(null);
        this.confirmButton = (Button) bindings[3];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // listeners
        confirmButtonCallback = new OnClickListener(this, 1);
        // Sets 0x10 so the first pass fills both boxes and attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 suffices because it is part of every mask executeBindings tests.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while the presenter bit 0x4 is set, even though no view depends on it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 5 are the ones the setters notify; any other id returns false.
        if (1 == variableId) {
            setPresenter((Presenter) variable);
        }
        else if (5 == variableId) {
            setIdcardinfo((VerifyBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot given to updateRegistration; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIdcardinfoIdCardNum((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeIdcardinfoIdCardName((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIdcardinfoIdCardNum(ObservableField<String> IdcardinfoIdCardNum, int fieldId) {
        // Only fieldId 0, a replacement of the whole value, marks bit 0x1 and asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIdcardinfoIdCardName(ObservableField<String> IdcardinfoIdCardName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping under the lock keeps changes made during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String idcardinfoIdCardNumGet = null;
        String idcardinfoIdCardNameGet = null;
        Presenter presenter = mPresenter;
        ObservableField<String> idcardinfoIdCardNum = null;
        ObservableField<String> idcardinfoIdCardName = null;
        VerifyBean idcardinfo = mIdcardinfo;

        // 0x1b is every bit except the presenter's 0x4.
        if ((dirtyFlags & 0x1bL) != 0) {


            // Number box reread on its own field change (0x1), a new bean (0x8) or a full refresh
            // (0x10); a null bean or field gives null text.
            if ((dirtyFlags & 0x19L) != 0) {

                    if(idcardinfo != null) {
                        // read idcardinfo.idCardNum
                        idcardinfoIdCardNum = idcardinfo.idCardNum;
                    }
                    // Moves the slot-0 listener to the current field, or drops it when the bean is
                    // null, so later sets reach onFieldChange.
                    updateRegistration(0, idcardinfoIdCardNum);
                    // read idcardinfo.idCardNum.get()
                    idcardinfoIdCardNumGet = ((idcardinfoIdCardNum != null) ? (idcardinfoIdCardNum.get()) : (null));
            }
            // Name box, same pattern on slot 1 with bit 0x2.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if(idcardinfo != null) {
                        // read idcardinfo.idCardName
                        idcardinfoIdCardName = idcardinfo.idCardName;
                    }
                    updateRegistration(1, idcardinfoIdCardName);
                    // read idcardinfo.idCardName.get()
                    idcardinfoIdCardNameGet = ((idcardinfoIdCardName != null) ? (idcardinfoIdCardName.get()) : (null));
            }
        }
        // Writes follow all reads, under the same mask that produced each value.
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.idCardNameEdit, idcardinfoIdCardNameGet);
        }
        // Watchers and the click listener are attached only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {

            // Only the inverse listener is supplied; the before, on and after text hooks are left
            // null.
            TextViewBindingAdapter.setTextWatcher(this.idCardNameEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, idCardNameChangeListener);
            TextViewBindingAdapter.setTextWatcher(this.idCardNumEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, idCardNumChangeListener);
            this.confirmButton.setOnClickListener(confirmButtonCallback);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.idCardNumEdit, idcardinfoIdCardNumGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // presenter
        Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // event binding listeners

        presenterJavaLangObjectNull = (presenter) != (null);
        // With a null presenter the click is ignored; the clicked view is not passed on.
        if (presenterJavaLangObjectNull) {




            presenter.onPersonalInfoConfirmedClicked();
        }
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // All inflate overloads end in this layout resource; this form may attach the result to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbPersonalInfoVerifyNameIdBinding)DataBindingUtil.<PbPersonalInfoVerifyNameIdBinding>inflate(inflater, R.layout.pb_personal_info_verify_name_id, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.pb_personal_info_verify_name_id, null, false), bindingComponent);
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root view without this layout's tag causes a RuntimeException that names the tag it
        // found.
        if (!"layout/pb_personal_info_verify_name_id_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbPersonalInfoVerifyNameIdBinding(bindingComponent, view);
    }
}
