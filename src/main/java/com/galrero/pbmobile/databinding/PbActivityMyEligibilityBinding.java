/*
 * Binds a PbMyRiskTestPresenter to the views of the pb_activity_my_eligibility layout: an image
 * background, four texts and one shared click listener. Views are found once in the constructor by
 * mapBindings. Changes are tracked as bits in mDirtyFlags: bit 1 means the presenter itself was
 * replaced, bits 2 to 32 mean single presenter properties, and bit 64 means a full refresh.
 * executeBindings takes and clears these bits under the lock, then updates only the views whose
 * mask shares a bit with them. Every mask there contains bits 64 and 1, plus at most one property
 * bit.
 */
package com.galrero.pbmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.eligibility.PbMyRiskTestPresenter;

public class PbActivityMyEligibilityBinding extends ViewDataBinding {
    /**
     * Null because this layout has no included sub-layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Filled in the static block: it gives binding indexes 7, 8 and 9 to the three views that are
     * found by id rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivStatus;
    /**
     * Cached across rebinds; setValue points it at the current presenter instead of allocating a
     * new listener each pass.
     */
    private OnClickListenerImpl mPresenterOnBtnClickAndroidViewViewOnClickListener;
    @Nullable
    private PbMyRiskTestPresenter mPresenter;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then sets it to exactly 64.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    public final Button pbBtnBtnMyEligibilityTest;
    @NonNull
    public final RelativeLayout pbIbBackMyEligibilityTest;
    @NonNull
    public final TextView pbTvHintBtnMyEligibilityTest;
    @NonNull
    public final RelativeLayout rlCircle;
    @NonNull
    public final RelativeLayout rlTitle;

    /**
     * Slot count 1 gives the presenter its observer slot 0. mapBindings resolves 10 views, and
     * those at indexes 0 to 6 have their binding tags cleared, while 7 to 9 come from
     * sViewsWithIds.
     */
    public PbActivityMyEligibilityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivStatus = (ImageView)bindings[7];
        this.mboundView0 = (RelativeLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ImageView)bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView)bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView)bindings[5];
        this.mboundView5.setTag(null);
        this.pbBtnBtnMyEligibilityTest = (Button)bindings[6];
        this.pbBtnBtnMyEligibilityTest.setTag(null);
        this.pbIbBackMyEligibilityTest = (RelativeLayout)bindings[1];
        this.pbIbBackMyEligibilityTest.setTag(null);
        this.pbTvHintBtnMyEligibilityTest = (TextView)bindings[2];
        this.pbTvHintBtnMyEligibilityTest.setTag(null);
        this.rlCircle = (RelativeLayout)bindings[9];
        this.rlTitle = (RelativeLayout)bindings[8];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Assigns rather than ORs, which is enough because bit 64 is part of every mask in
     * executeBindings, so all views refresh.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    /**
     * Pending while any bit remains set, that is, until executeBindings has cleared them.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Only variable id 8 is accepted; any other id returns false so the caller knows the value was
     * not used.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (8 == variableId) {
            this.setPresenter((PbMyRiskTestPresenter)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Registers slot 0 on the new presenter and sets bit 1. Because every mask includes bit 1, the
     * next pass re-reads every presenter value.
     */
    public void setPresenter(@Nullable PbMyRiskTestPresenter Presenter) {
        this.updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Nullable
    public PbMyRiskTestPresenter getPresenter() {
        return this.mPresenter;
    }

    /**
     * Slot 0, the presenter, is the only observed object; changes from any other slot are ignored.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangePresenter((PbMyRiskTestPresenter)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 (the whole object changed) sets bit 1, and each other recognised id sets one
     * property bit. Returning true asks for a rebind, while an unknown id returns false and
     * schedules nothing.
     */
    private boolean onChangePresenter(PbMyRiskTestPresenter Presenter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if (fieldId == 11) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else if (fieldId == 6) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else if (fieldId == 12) {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else if (fieldId == 10) {
            synchronized(this) {
                this.mDirtyFlags |= 16L;
            }

            return true;
        } else if (fieldId == 9) {
            synchronized(this) {
                this.mDirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The flags are copied and cleared under the lock, so changes arriving during this pass set
     * fresh bits for the next one. Example: fieldId 11 sets flags to 2; 2 & 127 and 2 & 67 are
     * non-zero, so only getTestHint is read and only the hint text is updated.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PbMyRiskTestPresenter mPresenter = this.mPresenter;
        String mPresenterTestResult = null;
        Drawable mPresentergetImg_src1 = null;
        String mPresenterTestHint = null;
        String mPresenterTestDeadline = null;
        String mPresenterTestBtn = null;
        OnClickListenerImpl mPresenterOnBtnClickAndroidViewViewOnClickListener = null;
        // With a null presenter every local stays null, so the affected views get a null text or
        // background and the listener is removed.
        if ((dirtyFlags & 127L) != 0L) {
            if ((dirtyFlags & 69L) != 0L && mPresenter != null) {
                mPresentergetImg_src1 = mPresenter.getImg_src();
            }

            if ((dirtyFlags & 67L) != 0L && mPresenter != null) {
                mPresenterTestHint = mPresenter.getTestHint();
            }

            if ((dirtyFlags & 97L) != 0L && mPresenter != null) {
                mPresenterTestBtn = mPresenter.getTestBtn();
            }

            if ((dirtyFlags & 73L) != 0L && mPresenter != null) {
                mPresenterTestResult = mPresenter.getTestResult();
            }

            if ((dirtyFlags & 65L) != 0L && mPresenter != null) {
                if (this.mPresenterOnBtnClickAndroidViewViewOnClickListener == null) {
                    this.mPresenterOnBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }

                // setValue would return null for a null presenter, but this is guarded by the null
                // check above.
                mPresenterOnBtnClickAndroidViewViewOnClickListener = this.mPresenterOnBtnClickAndroidViewViewOnClickListener.setValue(mPresenter);
            }

            if ((dirtyFlags & 81L) != 0L && mPresenter != null) {
                mPresenterTestDeadline = mPresenter.getTestDeadline();
            }
        }

        if ((dirtyFlags & 69L) != 0L) {
            ViewBindingAdapter.setBackground(this.mboundView3, mPresentergetImg_src1);
        }

        if ((dirtyFlags & 73L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView4, mPresenterTestResult);
        }

        if ((dirtyFlags & 81L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView5, mPresenterTestDeadline);
        }

        if ((dirtyFlags & 97L) != 0L) {
            TextViewBindingAdapter.setText(this.pbBtnBtnMyEligibilityTest, mPresenterTestBtn);
        }

        if ((dirtyFlags & 65L) != 0L) {
            // One listener serves both the button and the back layout; onBtnClick receives the
            // clicked view, which tells the two apart.
            this.pbBtnBtnMyEligibilityTest.setOnClickListener(mPresenterOnBtnClickAndroidViewViewOnClickListener);
            this.pbIbBackMyEligibilityTest.setOnClickListener(mPresenterOnBtnClickAndroidViewViewOnClickListener);
        }

        if ((dirtyFlags & 67L) != 0L) {
            TextViewBindingAdapter.setText(this.pbTvHintBtnMyEligibilityTest, mPresenterTestHint);
        }

    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PbActivityMyEligibilityBinding)DataBindingUtil.inflate(inflater, com.yyqht.forward.R.layout.pb_activity_my_eligibility, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, which checks the root tag.
        return bind(inflater.inflate(com.yyqht.forward.R.layout.pb_activity_my_eligibility, null, false), bindingComponent);
    }

    @NonNull
    public static PbActivityMyEligibilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbActivityMyEligibilityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout tag "layout/pb_activity_my_eligibility_0", so a view from
        // any other layout fails fast here.
        if (!"layout/pb_activity_my_eligibility_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PbActivityMyEligibilityBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_status, 7);
        sViewsWithIds.put(R.id.rl_title, 8);
        sViewsWithIds.put(R.id.rl_circle, 9);
    }

    /**
     * Forwards clicks to the presenter's onBtnClick. setValue returns null for a null presenter,
     * so no listener is installed that would dereference null.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private PbMyRiskTestPresenter value;

        public OnClickListenerImpl setValue(PbMyRiskTestPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.onBtnClick(view);
        }
    }
}
