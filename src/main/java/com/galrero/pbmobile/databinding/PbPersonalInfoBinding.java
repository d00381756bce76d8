/*
 * Binds the personal-info screen's views to three variables: a record of observable string fields
 * shown in the edit boxes, an object of observable boolean flags that drives enabled state, colors
 * and visibility, and a presenter that receives clicks. Setters and field-change callbacks only OR
 * bits into a shared dirty mask under a lock and request a rebind. executeBindings later takes and
 * clears that mask, works out values only for the dirty groups, and then writes only the matching
 * views. Five edit boxes copy typed text back into the record through inverse listeners, and three
 * clickable views call the presenter through numbered click callbacks. Instances are built through
 * the static inflate and bind factories, which end in the constructor.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.personalinfo.data.StringUtils;

/**
 * Implements the click listener interface so that each of the three listeners made in the
 * constructor reports back to _internalCallbackOnClick with its own source id.
 */
public class PbPersonalInfoBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 11 through 17 of the bindings array. These views are found by id,
     * while slots 0 through 10 are found by their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_status, 11);
        sViewsWithIds.put(R.id.tv_customer_id, 12);
        sViewsWithIds.put(R.id.tv_cellphone_number, 13);
        sViewsWithIds.put(R.id.tv_tel, 14);
        sViewsWithIds.put(R.id.tv_post_code, 15);
        sViewsWithIds.put(R.id.tv_address, 16);
        sViewsWithIds.put(R.id.tv_email, 17);
    }
    // views
    @NonNull
    public final android.widget.Button btnModify;
    @NonNull
    public final android.widget.Button btnSave;
    @NonNull
    public final android.widget.EditText etAddress;
    @NonNull
    public final android.widget.EditText etCellphoneNumber;
    @NonNull
    public final android.widget.EditText etCustomerId;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.EditText etPostCode;
    @NonNull
    public final android.widget.EditText etTel;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivStatus;
    /**
     * Container whose visibility follows isEditable.canModified. Unlike the other views it is
     * private, so outside code cannot reach it through the binding.
     */
    @NonNull
    private final android.widget.RelativeLayout rlModifyArea;
    @NonNull
    public final android.widget.LinearLayout pbLlParent;
    @NonNull
    public final android.widget.TextView tvAddress;
    @NonNull
    public final android.widget.TextView tvCellphoneNumber;
    @NonNull
    public final android.widget.TextView tvCustomerId;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvPostCode;
    @NonNull
    public final android.widget.TextView tvTel;
    // variables
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo;
    /**
     * Source of the four boolean flags read in executeBindings. If this is null, every flag reads
     * as false, so the boxes are disabled and the modify area is hidden.
     */
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.data.Editeable mIsEditable;
    /**
     * Read only inside the click callback, never in executeBindings, so a new presenter takes
     * effect from the next click without waiting for a rebind pass.
     */
    @Nullable
    private com.galrero.pbmobile.trade.personalinfo.presenter.Presenter mPresenter;
    // OnClickListeners
    private final android.view.View.OnClickListener mSaveClickListener;
    /**
     * Source id 2, which the click callback routes to onModifyBtnClicked.
     */
    private final android.view.View.OnClickListener mModifyClickListener;
    /**
     * Source id 1, which the click callback routes to onBackPressed.
     */
    private final android.view.View.OnClickListener mBackClickListener;
    /**
     * Inverse listener for the address box: each text change copies the box's current text into
     * userinfo.address. The field's own change notice then reaches slot 6 and sets dirty bit 0x40,
     * so the next pass rereads the field.
     */
    private android.databinding.InverseBindingListener etAddressandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserinfo.address.get()
            //         is mUserinfo.address.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etAddress);
            // localize variables for thread safety
            // mUserinfo != null
            boolean mUserinfoJavaLangObjectNull = false;
            // mUserinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo = PbPersonalInfoBinding.this.mUserinfo;
            // mUserinfo.address != null
            boolean mUserinfoAddressJavaLangObjectNull = false;
            // mUserinfo.address
            android.databinding.ObservableField<java.lang.String> mUserinfoAddress = null;
            // mUserinfo != null
            mUserinfoJavaLangObjectNull = (mUserinfo) != (null);
            // Both the record and its address field must be non-null. If either is missing, the
            // typed text stays only in the view and nothing is stored.
            if (mUserinfoJavaLangObjectNull) {


                mUserinfoAddress = mUserinfo.address;

                mUserinfoAddressJavaLangObjectNull = (mUserinfoAddress) != (null);
                if (mUserinfoAddressJavaLangObjectNull) {




                    // Setting the field notifies its observers. Because this binding registered
                    // slot 6 on it, that notice arrives at onChangeUserinfoAddress.
                    mUserinfoAddress.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the cellphone box: the text goes into userinfo.cellNumber, and the
     * resulting notice marks slot 4, bit 0x10. The customer id box has no such listener; it is
     * only written from the record, through hideCustomerId.
     */
    private android.databinding.InverseBindingListener etCellphoneNumberandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserinfo.cellNumber.get()
            //         is mUserinfo.cellNumber.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCellphoneNumber);
            // localize variables for thread safety
            // mUserinfo.cellNumber != null
            boolean mUserinfoCellNumberJavaLangObjectNull = false;
            // mUserinfo != null
            boolean mUserinfoJavaLangObjectNull = false;
            // mUserinfo.cellNumber
            android.databinding.ObservableField<java.lang.String> mUserinfoCellNumber = null;
            // mUserinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo = PbPersonalInfoBinding.this.mUserinfo;



            // mUserinfo != null
            mUserinfoJavaLangObjectNull = (mUserinfo) != (null);
            // A null record or a null cellNumber field drops the edit without storing it.
            if (mUserinfoJavaLangObjectNull) {




                mUserinfoCellNumber = mUserinfo.cellNumber;

                mUserinfoCellNumberJavaLangObjectNull = (mUserinfoCellNumber) != (null);
                if (mUserinfoCellNumberJavaLangObjectNull) {




                    mUserinfoCellNumber.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the email box: the text goes into userinfo.email, and the resulting notice
     * marks slot 7, bit 0x80.
     */
    private android.databinding.InverseBindingListener etEmailandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserinfo.email.get()
            //         is mUserinfo.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etEmail);
            // localize variables for thread safety
            // mUserinfo.email
            android.databinding.ObservableField<java.lang.String> mUserinfoEmail = null;
            // mUserinfo != null
            boolean mUserinfoJavaLangObjectNull = false;
            // mUserinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo = PbPersonalInfoBinding.this.mUserinfo;
            // mUserinfo.email != null
            boolean mUserinfoEmailJavaLangObjectNull = false;



            // mUserinfo != null
            mUserinfoJavaLangObjectNull = (mUserinfo) != (null);
            // A null record or a null email field drops the edit without storing it.
            if (mUserinfoJavaLangObjectNull) {




                mUserinfoEmail = mUserinfo.email;

                mUserinfoEmailJavaLangObjectNull = (mUserinfoEmail) != (null);
                if (mUserinfoEmailJavaLangObjectNull) {




                    mUserinfoEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the post code box: the text goes into userinfo.postCode, and the resulting
     * notice marks slot 9, bit 0x200.
     */
    private android.databinding.InverseBindingListener etPostCodeandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserinfo.postCode.get()
            //         is mUserinfo.postCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etPostCode);
            // localize variables for thread safety
            // mUserinfo.postCode
            android.databinding.ObservableField<java.lang.String> mUserinfoPostCode = null;
            // mUserinfo != null
            boolean mUserinfoJavaLangObjectNull = false;
            // mUserinfo.postCode != null
            boolean mUserinfoPostCodeJavaLangObjectNull = false;
            // mUserinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo = PbPersonalInfoBinding.this.mUserinfo;



            // mUserinfo != null
            mUserinfoJavaLangObjectNull = (mUserinfo) != (null);
            // A null record or a null postCode field drops the edit without storing it.
            if (mUserinfoJavaLangObjectNull) {




                mUserinfoPostCode = mUserinfo.postCode;

                mUserinfoPostCodeJavaLangObjectNull = (mUserinfoPostCode) != (null);
                if (mUserinfoPostCodeJavaLangObjectNull) {




                    mUserinfoPostCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the telephone box: the text goes into userinfo.tel, and the resulting
     * notice marks slot 1, bit 0x2.
     */
    private android.databinding.InverseBindingListener etTelandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mUserinfo.tel.get()
            //         is mUserinfo.tel.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etTel);
            // localize variables for thread safety
            // mUserinfo != null
            boolean mUserinfoJavaLangObjectNull = false;
            // mUserinfo.tel != null
            boolean mUserinfoTelJavaLangObjectNull = false;
            // mUserinfo.tel
            android.databinding.ObservableField<java.lang.String> mUserinfoTel = null;
            // mUserinfo
            com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean mUserinfo = PbPersonalInfoBinding.this.mUserinfo;





            // mUserinfo != null
            mUserinfoJavaLangObjectNull = (mUserinfo) != (null);
            // A null record or a null tel field drops the edit without storing it.
            if (mUserinfoJavaLangObjectNull) {




                mUserinfoTel = mUserinfo.tel;

                mUserinfoTelJavaLangObjectNull = (mUserinfoTel) != (null);
                if (mUserinfoTelJavaLangObjectNull) {




                    mUserinfoTel.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Casts each slot of the mapped view array into its field, creates the three click listeners,
     * and schedules the first full pass. Until invalidateAll runs at the end, the dirty mask still
     * holds its starting value with every bit set.
     */
    public PbPersonalInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the number of observable-field slots this binding tracks, which matches
        // localFieldId 0 through 9 in onFieldChange.
        super(bindingComponent, root, 10);
        // 18 slots: 0 through 10 are found by tag and 11 through 17 through sViewsWithIds. Each
        // cast below depends on the layout having that view type at that position.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.btnModify = (android.widget.Button) bindings[9];
        // Views found by tag have their binding tag cleared once they are mapped. Views reached by
        // id, such as ivStatus and the tv fields, are left untouched.
        this.btnModify.setTag(null);
        this.btnSave = (android.widget.Button) bindings[10];
        this.btnSave.setTag(null);
        this.etAddress = (android.widget.EditText) bindings[6];
        this.etAddress.setTag(null);
        this.etCellphoneNumber = (android.widget.EditText) bindings[3];
        this.etCellphoneNumber.setTag(null);
        this.etCustomerId = (android.widget.EditText) bindings[2];
        this.etCustomerId.setTag(null);
        this.etEmail = (android.widget.EditText) bindings[7];
        this.etEmail.setTag(null);
        this.etPostCode = (android.widget.EditText) bindings[5];
        this.etPostCode.setTag(null);
        this.etTel = (android.widget.EditText) bindings[4];
        this.etTel.setTag(null);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivBack.setTag(null);
        this.ivStatus = (android.widget.ImageView) bindings[11];
        this.rlModifyArea = (android.widget.RelativeLayout) bindings[8];
        this.rlModifyArea.setTag(null);
        this.pbLlParent = (android.widget.LinearLayout) bindings[0];
        this.pbLlParent.setTag(null);
        this.tvAddress = (android.widget.TextView) bindings[16];
        this.tvCellphoneNumber = (android.widget.TextView) bindings[13];
        this.tvCustomerId = (android.widget.TextView) bindings[12];
        this.tvEmail = (android.widget.TextView) bindings[17];
        this.tvPostCode = (android.widget.TextView) bindings[15];
        this.tvTel = (android.widget.TextView) bindings[14];
        // Stores this binding on the root view so that the binding can be found from the view
        // later.
        setRootTag(root);
        // listeners
        mSaveClickListener = new OnClickListener(this, 3);
        mModifyClickListener = new OnClickListener(this, 2);
        mBackClickListener = new OnClickListener(this, 1);
        // Replaces the all-ones starting mask with the full-rebind bit 0x2000 and schedules the
        // first pass.
        invalidateAll();
    }

    /**
     * Bit 0x2000 is part of every mask tested in executeBindings. The next pass therefore rereads
     * every variable and field, re-registers all ten slots, and installs the click listeners and
     * text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2000 already covers the work of every other
                // bit.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, setter bits included. A lone presenter bit 0x1000
     * also keeps this true until the next pass clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id: 13 is userinfo, 7 is isEditable and 1 is presenter. Any
     * other id returns false and changes nothing. A value of the wrong type makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setUserinfo((com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean) variable);
        }
        else if (7 == variableId) {
            setIsEditable((com.galrero.pbmobile.trade.personalinfo.data.Editeable) variable);
        }
        else if (1 == variableId) {
            setPresenter((com.galrero.pbmobile.trade.personalinfo.presenter.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is in the mask of all six string blocks (0x2402, 0x2408, 0x2410, 0x2440, 0x2480,
     * 0x2600). A new record therefore rereads every box's text and re-registers each string slot
     * against the new record's fields.
     */
    public void setUserinfo(@Nullable com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean Userinfo) {
        this.mUserinfo = Userinfo;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Property id 13 is the same id that setVariable accepts for this record.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean getUserinfo() {
        return mUserinfo;
    }

    /**
     * Bit 0x800 is in all four flag masks (0x2801, 0x2804, 0x2820, 0x2900). A new flags object
     * therefore redoes enabled state, colors and visibility on the next pass.
     */
    public void setIsEditable(@Nullable com.galrero.pbmobile.trade.personalinfo.data.Editeable IsEditable) {
        this.mIsEditable = IsEditable;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.data.Editeable getIsEditable() {
        return mIsEditable;
    }

    /**
     * Bit 0x1000 appears in none of the masks in executeBindings. It only clears the pending state
     * on the next pass, because clicks read mPresenter directly.
     */
    public void setPresenter(@Nullable com.galrero.pbmobile.trade.personalinfo.presenter.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.galrero.pbmobile.trade.personalinfo.presenter.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings: slots 0, 2, 5 and 8
     * hold boolean flags, and slots 1, 3, 4, 6, 7 and 9 hold strings. Each handler returns true
     * only for fieldId 0, the whole-value notice that ObservableField.set sends. A true return
     * makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsEditableIsEditable((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeUserinfoTel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeIsEditableIsInEditingMode((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeUserinfoCustomerId((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeUserinfoCellNumber((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeIsEditableCanModified((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeUserinfoAddress((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeUserinfoEmail((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeIsEditableIsModifyBtnClickable((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeUserinfoPostCode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot sets no bit and asks for no rebind.
        return false;
    }
    /**
     * Slot 0, bit 0x1: drives the edit boxes' enabled state and text color and the save button's
     * background.
     */
    private boolean onChangeIsEditableIsEditable(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsEditable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: rereads and resets the telephone box text.
     */
    private boolean onChangeUserinfoTel(android.databinding.ObservableField<java.lang.String> UserinfoTel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: drives the opposite visibility of the modify and save buttons.
     */
    private boolean onChangeIsEditableIsInEditingMode(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsInEditingMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: reruns hideCustomerId on the customer id and resets that box.
     */
    private boolean onChangeUserinfoCustomerId(android.databinding.ObservableField<java.lang.String> UserinfoCustomerId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: rereads and resets the cellphone box text.
     */
    private boolean onChangeUserinfoCellNumber(android.databinding.ObservableField<java.lang.String> UserinfoCellNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: drives the visibility of the modify area.
     */
    private boolean onChangeIsEditableCanModified(android.databinding.ObservableField<java.lang.Boolean> IsEditableCanModified, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: rereads and resets the address box text.
     */
    private boolean onChangeUserinfoAddress(android.databinding.ObservableField<java.lang.String> UserinfoAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: rereads and resets the email box text.
     */
    private boolean onChangeUserinfoEmail(android.databinding.ObservableField<java.lang.String> UserinfoEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: drives the modify button's background and enabled state.
     */
    private boolean onChangeIsEditableIsModifyBtnClickable(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsModifyBtnClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: rereads and resets the post code box text.
     */
    private boolean onChangeUserinfoPostCode(android.databinding.ObservableField<java.lang.String> UserinfoPostCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: it first computes values for each dirty group from the snapshot, then
     * writes them to views, with each write guarded by the same mask as its computation. Example:
     * after only the tel field changes, dirtyFlags is 0x2. Of the outer masks only 0x26da matches,
     * and inside it only 0x2402, so only etTel's text is reread and set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the mask and clears it in one locked step. A change that arrives while views are
        // being written sets fresh bits for the following pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so a setter running mid-pass cannot mix two different
        // objects within one pass.
        com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean userinfo = mUserinfo;
        com.galrero.pbmobile.trade.personalinfo.data.Editeable isEditable = mIsEditable;
        com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = mPresenter;
        android.databinding.ObservableField<java.lang.String> userinfoTel = null;
        android.databinding.ObservableField<java.lang.String> userinfoCustomerId = null;
        android.databinding.ObservableField<java.lang.String> userinfoCellNumber = null;
        android.databinding.ObservableField<java.lang.String> userinfoAddress = null;
        android.databinding.ObservableField<java.lang.String> userinfoEmail = null;
        android.databinding.ObservableField<java.lang.String> userinfoPostCode = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsEditable = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsInEditingMode = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableCanModified = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsModifyBtnClickable = null;
        java.lang.String userinfoTelGet = null;
        java.lang.String userinfoCustomerIdHidden = null;
        java.lang.String userinfoCellNumberGet = null;
        java.lang.String userinfoAddressGet = null;
        java.lang.String userinfoEmailGet = null;
        java.lang.String userinfoPostCodeGet = null;
        boolean isEditableIsEditableGet = false;
        boolean isEditableIsInEditingModeGet = false;
        boolean isEditableCanModifiedGet = false;
        boolean isEditableIsModifyBtnClickableGet = false;
        int etAddressTextColor = 0;
        int etCellphoneNumberTextColor = 0;
        int etTelTextColor = 0;
        int etPostCodeTextColor = 0;
        int etEmailTextColor = 0;
        int btnSaveBackgroundColor = 0;
        int btnModifyBackgroundColor = 0;
        int btnModifyVisibility = 0;
        int btnSaveVisibility = 0;
        int rlModifyAreaVisibility = 0;

        // 0x26da is the union of the six string-field masks, so the whole block is skipped when
        // only flag bits are dirty.
        if ((dirtyFlags & 0x26daL) != 0) {


            // 0x2402 matches a full rebind, a new record or a tel change.
            if ((dirtyFlags & 0x2402L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.tel
                        userinfoTel = userinfo.tel;
                    }
                    // Re-registers slot 1 on the current tel field. When the record or the field
                    // is null, null is passed and the slot stops listening.
                    updateRegistration(1, userinfoTel);


                    if (userinfoTel != null) {
                        // read userinfo.tel.get()
                        userinfoTelGet = userinfoTel.get();
                    }
            }
            if ((dirtyFlags & 0x2408L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.customerId
                        userinfoCustomerId = userinfo.customerId;
                    }
                    // Slot 3 now follows the current customerId field, or nothing if it is
                    // missing.
                    updateRegistration(3, userinfoCustomerId);


                    // The raw value, which is null when the record or field is missing, goes
                    // through StringUtils.hideCustomerId. Only that result is kept, and it is what
                    // the box shows.
                    if (userinfoCustomerId != null) {
                        // read userinfo.customerId.get()
                        userinfoCustomerIdHidden = userinfoCustomerId.get();
                    }
                    // read StringUtils.hideCustomerId(userinfo.customerId.get())
                    userinfoCustomerIdHidden = StringUtils.hideCustomerId(userinfoCustomerIdHidden);
            }
            // 0x2410 matches a full rebind, a new record or a cellNumber change.
            if ((dirtyFlags & 0x2410L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.cellNumber
                        userinfoCellNumber = userinfo.cellNumber;
                    }
                    updateRegistration(4, userinfoCellNumber);


                    if (userinfoCellNumber != null) {
                        // read userinfo.cellNumber.get()
                        userinfoCellNumberGet = userinfoCellNumber.get();
                    }
            }
            // 0x2440 matches a full rebind, a new record or an address change.
            if ((dirtyFlags & 0x2440L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.address
                        userinfoAddress = userinfo.address;
                    }
                    updateRegistration(6, userinfoAddress);


                    if (userinfoAddress != null) {
                        // read userinfo.address.get()
                        userinfoAddressGet = userinfoAddress.get();
                    }
            }
            // 0x2480 matches a full rebind, a new record or an email change.
            if ((dirtyFlags & 0x2480L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.email
                        userinfoEmail = userinfo.email;
                    }
                    updateRegistration(7, userinfoEmail);


                    if (userinfoEmail != null) {
                        // read userinfo.email.get()
                        userinfoEmailGet = userinfoEmail.get();
                    }
            }
            // 0x2600 matches a full rebind, a new record or a postCode change.
            if ((dirtyFlags & 0x2600L) != 0) {

                    if (userinfo != null) {
                        // read userinfo.postCode
                        userinfoPostCode = userinfo.postCode;
                    }
                    updateRegistration(9, userinfoPostCode);


                    if (userinfoPostCode != null) {
                        // read userinfo.postCode.get()
                        userinfoPostCodeGet = userinfoPostCode.get();
                    }
            }
        }
        // 0x2925 is the union of the four flag masks, so the block is skipped when only string
        // bits are dirty.
        if ((dirtyFlags & 0x2925L) != 0) {


            // 0x2801 matches a full rebind, a new flags object or an isEditable change.
            if ((dirtyFlags & 0x2801L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isEditable
                        isEditableIsEditable = isEditable.isEditable;
                    }
                    // Slot 0 follows the current isEditable field, or stops listening if it is
                    // missing.
                    updateRegistration(0, isEditableIsEditable);


                    // read isEditable.isEditable.get()
                    isEditableIsEditableGet = DynamicUtil.safeUnbox(isEditableIsEditable != null ? isEditableIsEditable.get() : null);
                if((dirtyFlags & 0x2801L) != 0) {
                    if(isEditableIsEditableGet) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x100000000L;
                    }
                }


                    // safeUnbox turns a missing flags object, field or value into false. In that
                    // case all five boxes get pb_color47 text and the save button a pb_color47
                    // background; true gives pb_color_black text and a pb_color1 save background.
                    etAddressTextColor = ((isEditableIsEditableGet) ? (getColorFromResource(etAddress, com.yyqht.forward.R.color.pb_color_black)) : (getColorFromResource(etAddress, com.yyqht.forward.R.color.pb_color47)));
                    etCellphoneNumberTextColor = ((isEditableIsEditableGet) ? (getColorFromResource(etCellphoneNumber, com.yyqht.forward.R.color.pb_color_black)) : (getColorFromResource(etCellphoneNumber, com.yyqht.forward.R.color.pb_color47)));
                    etTelTextColor = ((isEditableIsEditableGet) ? (getColorFromResource(etTel, com.yyqht.forward.R.color.pb_color_black)) : (getColorFromResource(etTel, com.yyqht.forward.R.color.pb_color47)));
                    btnSaveBackgroundColor = ((isEditableIsEditableGet) ? (getColorFromResource(btnSave, com.yyqht.forward.R.color.pb_color1)) : (getColorFromResource(btnSave, com.yyqht.forward.R.color.pb_color47)));
                    etPostCodeTextColor = ((isEditableIsEditableGet) ? (getColorFromResource(etPostCode, com.yyqht.forward.R.color.pb_color_black)) : (getColorFromResource(etPostCode, com.yyqht.forward.R.color.pb_color47)));
                    etEmailTextColor = ((isEditableIsEditableGet) ? (getColorFromResource(etEmail, com.yyqht.forward.R.color.pb_color_black)) : (getColorFromResource(etEmail, com.yyqht.forward.R.color.pb_color47)));
            }
            // 0x2804 matches a full rebind, a new flags object or an isInEditingMode change.
            if ((dirtyFlags & 0x2804L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isInEditingMode
                        isEditableIsInEditingMode = isEditable.isInEditingMode;
                    }
                    updateRegistration(2, isEditableIsInEditingMode);


                    // read isEditable.isInEditingMode.get()
                    isEditableIsInEditingModeGet = DynamicUtil.safeUnbox(isEditableIsInEditingMode != null ? isEditableIsInEditingMode.get() : null);
                // One flag sets both buttons to opposite states: in editing mode modify is GONE
                // and save is VISIBLE, otherwise the reverse. A null flag counts as not editing.
                if((dirtyFlags & 0x2804L) != 0) {
                    if(isEditableIsInEditingModeGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read isEditable.isInEditingMode.get() ? View.GONE : View.VISIBLE
                    btnModifyVisibility = ((isEditableIsInEditingModeGet) ? (View.GONE) : (View.VISIBLE));
                if ((dirtyFlags & 0x2804L) != 0) {
                    if(!isEditableIsInEditingModeGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read !isEditable.isInEditingMode.get() ? View.GONE : View.VISIBLE
                    btnSaveVisibility = ((!isEditableIsInEditingModeGet) ? (View.GONE) : (View.VISIBLE));
            }
            // 0x2820 matches a full rebind, a new flags object or a canModified change. True shows
            // the modify area; false or null hides it with GONE.
            if ((dirtyFlags & 0x2820L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.canModified
                        isEditableCanModified = isEditable.canModified;
                    }
                    updateRegistration(5, isEditableCanModified);


                    // read isEditable.canModified.get()
                    isEditableCanModifiedGet = DynamicUtil.safeUnbox(isEditableCanModified != null ? isEditableCanModified.get() : null);


                    // read isEditable.canModified.get() ? View.VISIBLE : View.GONE
                    rlModifyAreaVisibility = ((isEditableCanModifiedGet) ? (View.VISIBLE) : (View.GONE));
                if((dirtyFlags & 0x2820L) != 0) {
                    if(isEditableCanModifiedGet) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
            }
            // 0x2900 matches a full rebind, a new flags object or an isModifyBtnClickable change.
            if ((dirtyFlags & 0x2900L) != 0) {

                    if (isEditable != null) {
                        // read isEditable.isModifyBtnClickable
                        isEditableIsModifyBtnClickable = isEditable.isModifyBtnClickable;
                    }
                    updateRegistration(8, isEditableIsModifyBtnClickable);


                    // read isEditable.isModifyBtnClickable.get()
                    isEditableIsModifyBtnClickableGet = DynamicUtil.safeUnbox(isEditableIsModifyBtnClickable != null ? isEditableIsModifyBtnClickable.get() : null);
                if((dirtyFlags & 0x2900L) != 0) {
                    if(isEditableIsModifyBtnClickableGet) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // Example: a null flag gives false, so the modify button gets a pb_color47
                    // background and is disabled just below.
                    btnModifyBackgroundColor = ((isEditableIsModifyBtnClickableGet) ? (getColorFromResource(btnModify, com.yyqht.forward.R.color.pb_color1)) : (getColorFromResource(btnModify, com.yyqht.forward.R.color.pb_color47)));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x2900L) != 0) {

            // The write masks repeat the compute masks exactly, so a view is written only in a
            // pass that computed its value. Otherwise the zero and false defaults declared above
            // would be applied.
            ViewBindingAdapter.setBackground(this.btnModify, Converters.convertColorToDrawable(btnModifyBackgroundColor));
            this.btnModify.setEnabled(isEditableIsModifyBtnClickableGet);
        }
        // Runs only on a full rebind. Click listeners and text watchers stay on their views once
        // set, so they are attached once per invalidateAll rather than on every change.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.btnModify.setOnClickListener(mModifyClickListener);
            this.btnSave.setOnClickListener(mSaveClickListener);
            // Only the after-change inverse listener is passed in; the three null callbacks mean
            // no other text hooks run.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etAddress, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etAddressandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCellphoneNumber, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCellphoneNumberandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEmail, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEmailandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPostCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPostCodeandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTel, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etTelandroidTextAttrChanged);
            this.ivBack.setOnClickListener(mBackClickListener);
        }
        // The visibilities of both buttons come from the same isInEditingMode value.
        if ((dirtyFlags & 0x2804L) != 0) {

            this.btnModify.setVisibility(btnModifyVisibility);
            this.btnSave.setVisibility(btnSaveVisibility);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            ViewBindingAdapter.setBackground(this.btnSave, Converters.convertColorToDrawable(btnSaveBackgroundColor));
            // Enabled state and text color come from one isEditable value, so the boxes are either
            // enabled in black or disabled in pb_color47.
            this.etAddress.setEnabled((isEditableIsEditableGet));
            this.etAddress.setTextColor(etAddressTextColor);
            this.etCellphoneNumber.setEnabled((isEditableIsEditableGet));
            this.etCellphoneNumber.setTextColor(etCellphoneNumberTextColor);
            this.etEmail.setEnabled((isEditableIsEditableGet));
            this.etEmail.setTextColor(etEmailTextColor);
            this.etPostCode.setEnabled((isEditableIsEditableGet));
            this.etPostCode.setTextColor(etPostCodeTextColor);
            this.etTel.setEnabled((isEditableIsEditableGet));
            this.etTel.setTextColor(etTelTextColor);
        }
        // Text is written after the watchers are installed, so on the first pass the watchers
        // already exist when setText runs.
        if ((dirtyFlags & 0x2440L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etAddress, userinfoAddressGet);
        }
        if ((dirtyFlags & 0x2410L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCellphoneNumber, userinfoCellNumberGet);
        }
        if ((dirtyFlags & 0x2408L) != 0) {

            // The box shows only the hideCustomerId result, never the raw field value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCustomerId, userinfoCustomerIdHidden);
        }
        if ((dirtyFlags & 0x2480L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, userinfoEmailGet);
        }
        if ((dirtyFlags & 0x2600L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etPostCode, userinfoPostCodeGet);
        }
        if ((dirtyFlags & 0x2402L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etTel, userinfoTelGet);
        }
        if ((dirtyFlags & 0x2820L) != 0) {

            // Applies GONE or VISIBLE from canModified to the whole modify area.
            this.rlModifyArea.setVisibility((rlModifyAreaVisibility));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source id given in the constructor. Every case reads mPresenter at
        // click time and does nothing when it is null.
        switch(sourceId) {
            case 1: {
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = mPresenter;
                // presenter != null
                boolean PresenterJavaLangObjectNull = false;



                PresenterJavaLangObjectNull = (presenter) != (null);
                if (PresenterJavaLangObjectNull) {




                    // Id 1, the back image.
                    presenter.onBackPressed();
                }
                break;
            }
            case 2: {
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    // Id 2, the modify button.
                    presenter.onModifyBtnClicked();
                }
                break;
            }
            case 3: {
                // presenter
                com.galrero.pbmobile.trade.personalinfo.presenter.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    // Id 3, the save button; only this case passes the clicked view on to the
                    // presenter.
                    presenter.onSaveClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, may attach it to root, and returns this binding for
        // it.
        return android.databinding.DataBindingUtil.<PbPersonalInfoBinding>inflate(inflater, com.yyqht.forward.R.layout.pb_personal_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with the default binding component and no parent.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds directly, so the tag check in bind
        // runs.
        return bind(inflater.inflate(com.yyqht.forward.R.layout.pb_personal_info, null, false), bindingComponent);
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding bind(@NonNull android.view.View view) {
        // Binds an existing view with the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.galrero.pbmobile.databinding.PbPersonalInfoBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other tag, including null, throws
        // RuntimeException with the tag found in the message.
        if (!"layout/pb_personal_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and schedules the first full pass.
        return new com.galrero.pbmobile.databinding.PbPersonalInfoBinding(bindingComponent, view);
    }

}
