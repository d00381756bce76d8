/*
 * Connects the risk prompt dialog layout to two RiskPromptDialog references. content supplies the
 * title, the body text and the agree state through three ObservableFields, and presenter receives
 * the two button clicks. Setters and field-change callbacks only OR bits into mDirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits and refreshes just the views
 * whose bits are set. Ticking the check box writes its state back into content.isAgreeChecked,
 * whose change notification sets bit 0x1 again so the next pass enables the positive button and
 * picks its text color. Instances come from the static inflate and bind methods, which require the
 * root view to carry this layout's tag.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.trade.eligibility.RiskPromptDialog;
import com.yyqht.forward.R;

/**
 * Implements OnClickListener.Listener so both button listeners built in the constructor route back
 * into _internalCallbackOnClick with their own source id.
 */
public class PbEligibilityRiskPromptDialogBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * With no included layouts and no id-only views, mapBindings fills the array from the tagged
     * views alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView contentText;
    @NonNull
    private final CheckBox agreeCheckBox;
    @NonNull
    private final TextView negButton;
    @NonNull
    private final TextView posButton;
    @NonNull
    public final TextView tvTitle;
    /**
     * Source of title, body text and agree state; when null, every bound view receives null text
     * or false.
     */
    @Nullable
    private RiskPromptDialog mContent;
    @Nullable
    private final View.OnClickListener posButtonCallback;
    @Nullable
    private final View.OnClickListener negButtonCallback;
    /**
     * Used only for clicks and read when a click fires, so no view depends on it.
     */
    @Nullable
    private RiskPromptDialog mPresenter;
    /**
     * Attached as the check box's change callback in executeBindings; if content or its
     * isAgreeChecked field is null, the tick stays in the view and never reaches the model.
     */
    private InverseBindingListener agreeCheckedChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the check box state back to content.isAgreeChecked
            boolean contentIsAgreeCheckedGet = agreeCheckBox.isChecked();
            // content
            RiskPromptDialog content = mContent;
            // content != null
            boolean contentJavaLangObjectNull = false;
            // content.isAgreeChecked
            ObservableField<Boolean> contentIsAgreeChecked = null;
            // content.isAgreeChecked != null
            boolean contentIsAgreeCheckedJavaLangObjectNull = false;

            contentJavaLangObjectNull = (content) != (null);
            if (contentJavaLangObjectNull) {

                contentIsAgreeChecked = content.isAgreeChecked;

                contentIsAgreeCheckedJavaLangObjectNull = (contentIsAgreeChecked) != (null);
                if (contentIsAgreeCheckedJavaLangObjectNull) {

                    // Setting the field makes it notify slot 0 in onFieldChange, which marks bit
                    // 0x1 so the next pass re-renders the positive button from the new value.
                    contentIsAgreeChecked.set(((boolean) (contentIsAgreeCheckedGet)));
                }
            }
        }
    };
    // Dirty flags:
    // 0x1 - content.isAgreeChecked
    // 0x2 - content.dialogContent
    // 0x4 - content.dialogTitle
    // 0x8 - presenter
    // 0x10 - content
    // 0x20 - invalidate all
        @Nullable
        public RiskPromptDialog getPresenter() {
            return mPresenter;
        }

        /**
         * Bit 0x8 is in none of the masks executeBindings tests, so this rebind changes no view;
         * the new presenter takes effect on the next click.
         */
        public void setPresenter(@Nullable RiskPromptDialog Presenter) {
            this.mPresenter = Presenter;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(8);
            super.requestRebind();
        }
        @Nullable
        public RiskPromptDialog getContent() {
            return mContent;
        }

        /**
         * Bit 0x10 is in every read mask (0x31, 0x32, 0x34), so a new content object causes all
         * three fields to be reread and their listeners moved to the new object's fields.
         */
        public void setContent(@Nullable RiskPromptDialog Content) {
            this.mContent = Content;
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
        }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x20 before the
     * first pass. Every write happens under synchronized(this).
     */
    private long mDirtyFlags = -1;

    public PbEligibilityRiskPromptDialogBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View root) {
        // 3 is the number of observable slots: 0 for isAgreeChecked, 1 for dialogContent, 2 for
        // dialogTitle, as used by updateRegistration and onFieldChange.
        super(_bindingComponent, root, 3);
        // Collects the 6 tagged views by binding position; the title sits at index 1, ahead of the
        // body text at 2.
        final Object[] bindings = mapBindings(_bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags that served only to locate the views are cleared once each view is mapped.
        this.rootLayout.setTag(null);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.agreeCheckBox = (CheckBox) bindings[3];
        this.agreeCheckBox.setTag(null);
        this.negButton = (TextView) bindings[4];
        this.negButton.setTag(null);
        this.posButton = (TextView) bindings[5];
        this.posButton.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        posButtonCallback = new OnClickListener(this, 2);
        // Source ids 2 and 1 are the keys _internalCallbackOnClick switches on to tell the
        // positive button from the negative one.
        negButtonCallback = new OnClickListener(this, 1);
        // Sets 0x20 so the first executeBindings fills every view and attaches all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x20 alone already satisfies every mask in
                // executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, including the presenter bit 0x8, for which
            // executeBindings writes nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for an unknown id so the caller can tell that this layout has no such
        // variable.
        if (8 == variableId) {
            setPresenter((RiskPromptDialog) variable);
        }
        else if (2 == variableId) {
            setContent((RiskPromptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot given to updateRegistration; a slot with no case returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeContentIsAgreeChecked((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeContentDialogContent((ObservableField<CharSequence>) object, fieldId);
            case 2 :
                return onChangeContentDialogTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentIsAgreeChecked(ObservableField<Boolean> ContentIsAgreeChecked, int fieldId) {
        // Only fieldId 0, a replacement of the whole field value, marks the binding dirty; the
        // return value reports whether this binding must rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentDialogContent(ObservableField<CharSequence> ContentDialogContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentDialogTitle(ObservableField<String> ContentDialogTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are swapped out under the lock, so changes arriving during this pass set fresh
        // bits and schedule another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence contentDialogContentGet = null;
        boolean contentIsAgreeCheckedGet = false;
        String contentDialogTitleGet = null;
        int posButtonTextColor = 0;
        boolean contentJavaLangObjectNull = false;
        ObservableField<CharSequence> contentDialogContent = null;
        RiskPromptDialog content = mContent;
        RiskPromptDialog presenter = mPresenter;
        ObservableField<String> contentDialogTitle = null;
        boolean contentDialogContentJavaLangObjectNull = false;
        boolean contentDialogContentJavaLangObjectContentJavaLangObjectNull = false;
        boolean contentIsAgreeCheckedJavaLangObjectNull = false;
        ObservableField<Boolean> contentIsAgreeChecked = null;
        boolean contentDialogTitleJavaLangObjectContentJavaLangObjectNull1 = false;
        boolean contentDialogTitleJavaLangObjectContentJavaLangObjectNull = false;

        // 0x37 covers every bit except the presenter's 0x8; with none of them set there is nothing
        // to read.
        if ((dirtyFlags & 0x37L) != 0) {


            // Runs for an isAgreeChecked change (0x1), a new content (0x10) or a full refresh
            // (0x20).
            if ((dirtyFlags & 0x31L) != 0) {

                    // read content != null
                    contentJavaLangObjectNull = (content) != (null);

                    // read content != null ? content.isAgreeChecked : null
                    contentIsAgreeChecked = ((contentJavaLangObjectNull) ? (content.isAgreeChecked) : (null));
                    // Moves the slot-0 listener to the current field, or drops it when content is
                    // null, so later set calls on this field reach onFieldChange.
                    updateRegistration(0, contentIsAgreeChecked);

                    // read content != null ? content.isAgreeChecked : null != null
                    contentIsAgreeCheckedJavaLangObjectNull = (contentIsAgreeChecked) != (null);
                    if (contentIsAgreeCheckedJavaLangObjectNull) {


                        // safeUnbox turns a null Boolean into false, so an unset agree field
                        // leaves the box unchecked and the button disabled.
                        contentIsAgreeCheckedGet = DynamicUtil.safeUnbox(contentIsAgreeChecked.get());
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(contentIsAgreeCheckedGet) {
                            dirtyFlags |= 0x80L/*128*/;
                    }
                    else {
                            dirtyFlags |= 0x40L/*64*/;
                    }
                }
                        // read contentIsAgreeCheckedGet ? @color/pb_color1 : @color/pb_color47
                        posButtonTextColor = ((contentIsAgreeCheckedGet) ? (getColorFromResource(posButton, R.color.pb_color1)) : (getColorFromResource(posButton, R.color.pb_color47)));
            }


            // Slot 1 follows the same pattern for the body text, driven by bit 0x2; missing
            // content or a missing field yields null text.
            if ((dirtyFlags & 0x32L) != 0) {

                    // read content != null
                    contentDialogContentJavaLangObjectContentJavaLangObjectNull = (content) != (null);


                    // read content != null ? content.dialogContent : null
                    contentDialogContent = ((contentDialogContentJavaLangObjectContentJavaLangObjectNull) ? (content.dialogContent) : (null));
                    updateRegistration(1, contentDialogContent);


                    // read content.dialogContent != null
                    contentDialogContentJavaLangObjectNull = (contentDialogContent) != (null);
                    if (contentDialogContentJavaLangObjectNull) {


                        contentDialogContentGet = contentDialogContent.get();
                    }
            }
            // Slot 2 handles the title, driven by bit 0x4.
            if ((dirtyFlags & 0x34L) != 0) {

                    // read content != null
                    contentDialogTitleJavaLangObjectContentJavaLangObjectNull = (content) != (null);


                    // read content != null ? content.dialogTitle : null
                    contentDialogTitle = ((contentDialogTitleJavaLangObjectContentJavaLangObjectNull) ? (content.dialogTitle) : (null));
                    updateRegistration(2, contentDialogTitle);


                    // read content.dialogTitle != null
                    contentDialogTitleJavaLangObjectContentJavaLangObjectNull1 = (contentDialogTitle) != (null);
                    if (contentDialogTitleJavaLangObjectContentJavaLangObjectNull1) {


                        contentDialogTitleGet = contentDialogTitle.get();
                    }
            }
        }
        // Views are written only after all reads, each under the same mask that produced its
        // value, so a view whose bits are clear keeps its current state.
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.contentText, contentDialogContentGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The adapter leaves the box alone when the value already matches, so echoing a user
            // tick back does not retrigger the change callback.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, contentIsAgreeCheckedGet);
            this.posButton.setEnabled(contentIsAgreeCheckedGet);
            this.posButton.setTextColor(posButtonTextColor);
        }
        // Listeners are attached only on a full refresh, which the constructor's invalidateAll
        // makes happen once.
        if ((dirtyFlags & 0x20L) != 0) {

                // Passes the inverse listener as the only callback, so each tick runs
                // agreeCheckedChangeListener.
                CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, (CompoundButton.OnCheckedChangeListener)null, agreeCheckedChangeListener);
            this.negButton.setOnClickListener(negButtonCallback);
            this.posButton.setOnClickListener(posButtonCallback);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, contentDialogTitleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        RiskPromptDialog presenter = mPresenter;



        // Uses mPresenter as read at click time; with a null presenter both buttons do nothing.
        switch(sourceId) {
            case 2: {
                // event binding listeners

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    // The clicked view is handed to the presenter.
                    presenter.onPosBtnClicked(callbackArg_0);
                }
                break;
            }
            case 1: {
                // event binding listeners

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onNegBtnClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Every inflate overload ends in this layout resource; this form may attach the result to
        // root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbEligibilityRiskPromptDialogBinding)DataBindingUtil.<PbEligibilityRiskPromptDialogBinding>inflate(inflater, R.layout.pb_eligibility_risk_prompt_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.pb_eligibility_risk_prompt_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's, such as a view inflated from
        // another layout, by throwing RuntimeException.
        if (!"layout/pb_eligibility_risk_prompt_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PbEligibilityRiskPromptDialogBinding(bindingComponent, view);
    }
}
