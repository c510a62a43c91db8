/*
 * Binds a promo screen's views to a MonetizationPromoViewModel by watching four of its StateFlows:
 * introductory price, regular price, free-trial text visibility and introductory discount percent.
 * Setting a view model through setVariable or setViewModel, or a change in any watched flow, sets
 * a bit in a shared dirty mask and asks for a rebind. executeBindings later takes and clears that
 * mask under the instance lock, re-registers the flows whose bits are set, reads their current
 * values and writes them into four views. Bits 0x1 to 0x8 each mark one flow, 0x10 a new view
 * model and 0x20 a full invalidation, so either of the two high bits refreshes everything.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.velralia.app.R;

public class FragmentMonetizationPromoBindingImpl extends FragmentMonetizationPromoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to their slot in the bindings array. Slots 5 to 13 hold views found by
        // id, while slots 0 to 4 hold the root and the four views found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 5);
        sViewsWithIds.put(R.id.viewPagerIndicator, 6);
        sViewsWithIds.put(R.id.badge, 7);
        sViewsWithIds.put(R.id.close, 8);
        sViewsWithIds.put(R.id.unlockStickers, 9);
        sViewsWithIds.put(R.id.buttonBottomGuideline, 10);
        sViewsWithIds.put(R.id.subtitle, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(R.id.buttonTopGuideline, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Resolves the inflated root into a 14-slot array (indices 0 to 13) using the id table above,
     * then passes it to the private constructor.
     */
    public FragmentMonetizationPromoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationPromoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots this binding registers, one for each StateFlow
        // case in onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[9]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (com.velralia.app.widgets.CirclePagerIndicatorView) bindings[6]
            );
        // Clears the tags that were used to find these views during mapping, once the views are
        // held in fields.
        this.freeTrialPeriod.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewDiscount.setTag(null);
        this.textViewPriceNew.setTag(null);
        this.textViewPriceOld.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings fill every view even before a view model is set.
        invalidateAll();
    }

    /**
     * Replaces the mask with only the 0x20 bit. Every mask in executeBindings includes that bit,
     * so the next pass re-registers each flow and rewrites each view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit, whether from a flow change, a new view model or an invalidation,
     * has not yet been consumed by executeBindings.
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
     * Id 1 is the only variable this layout accepts. Any other id changes nothing and returns
     * false, so the caller can tell the value was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((com.velralia.app.monetization.MonetizationPromoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 makes the next pass fetch all four flows from the new object and register them in
     * their slots. Property 1 is notified so observers of this binding see the variable change.
     */
    @Override
    public void setViewModel(@Nullable com.velralia.app.monetization.MonetizationPromoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number passed to updateStateFlowRegistration: 0 is introductory
     * price, 1 price, 2 free-trial visibility and 3 discount. The return value says whether a
     * rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIntroductoryPriceStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPriceStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelFreeTrialPeriodTextVisibiliyStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelIntroductoryDiscountPercentStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the flow's value, sets bit 0x1 and returns true; any other id
     * returns false. The three handlers below follow the same pattern with bits 0x2, 0x4 and 0x8.
     */
    private boolean onChangeViewModelIntroductoryPriceStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.String> ViewModelIntroductoryPriceStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPriceStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.String> ViewModelPriceStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFreeTrialPeriodTextVisibiliyStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ViewModelFreeTrialPeriodTextVisibiliyStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIntroductoryDiscountPercentStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.String> ViewModelIntroductoryDiscountPercentStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelFreeTrialPeriodTextVisibiliyStateFlowGetValue = 0;
        // Copies and zeroes the mask in one locked step. A flow change that arrives while views
        // are being written then sets a fresh bit and schedules another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelIntroductoryPriceStateFlowGetValue = null;
        com.velralia.app.monetization.MonetizationPromoViewModel viewModel = mViewModel;
        java.lang.String viewModelIntroductoryDiscountPercentStateFlowGetValue = null;
        java.lang.String viewModelPriceStateFlowGetValue = null;
        kotlinx.coroutines.flow.StateFlow viewModelFreeTrialPeriodTextVisibiliyStateFlow = null;
        kotlinx.coroutines.flow.StateFlow viewModelIntroductoryPriceStateFlow = null;
        kotlinx.coroutines.flow.StateFlow viewModelPriceStateFlow = null;
        kotlinx.coroutines.flow.StateFlow viewModelIntroductoryDiscountPercentStateFlow = null;

        // 0x3f covers all six bits. If none is set, nothing is read here and every write below is
        // skipped as well.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the introductory price bit plus the view model and invalidate bits
            // (0x1|0x10|0x20). This flow is therefore re-read when it changes, when the view model
            // is replaced or after invalidateAll, but not when only another flow changed.
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.introductoryPriceStateFlow
                    viewModelIntroductoryPriceStateFlow = viewModel.getIntroductoryPriceStateFlow();
                }
                // Registration runs even when viewModel is null, so slot 0 then holds null rather
                // than a flow from an earlier view model.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIntroductoryPriceStateFlow);
            }

            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    // read viewModel.priceStateFlow
                    viewModelPriceStateFlow = viewModel.getPriceStateFlow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelPriceStateFlow);
            }

            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.freeTrialPeriodTextVisibiliyStateFlow
                    viewModelFreeTrialPeriodTextVisibiliyStateFlow = viewModel.getFreeTrialPeriodTextVisibiliyStateFlow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelFreeTrialPeriodTextVisibiliyStateFlow);
            }

            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    // read viewModel.introductoryDiscountPercentStateFlow
                    viewModelIntroductoryDiscountPercentStateFlow = viewModel.getIntroductoryDiscountPercentStateFlow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, viewModelIntroductoryDiscountPercentStateFlow);
            }


            // Values are read only after all four registrations, from the flow objects fetched
            // above. With a null view model the flow stays null, and so does the text written
            // below.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModelIntroductoryPriceStateFlow != null) {
                    // read viewModel.introductoryPriceStateFlow.getValue()
                    viewModelIntroductoryPriceStateFlowGetValue = (java.lang.String) viewModelIntroductoryPriceStateFlow.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModelPriceStateFlow != null) {
                    // read viewModel.priceStateFlow.getValue()
                    viewModelPriceStateFlowGetValue = (java.lang.String) viewModelPriceStateFlow.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                // For example, a null view model leaves this value at 0, which equals
                // View.VISIBLE, so the free-trial text is shown when there is no view model.
                if (viewModelFreeTrialPeriodTextVisibiliyStateFlow != null) {
                    // read viewModel.freeTrialPeriodTextVisibiliyStateFlow.getValue(), unboxed with 0 for null
                    viewModelFreeTrialPeriodTextVisibiliyStateFlowGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) viewModelFreeTrialPeriodTextVisibiliyStateFlow.getValue());
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModelIntroductoryDiscountPercentStateFlow != null) {
                    // read viewModel.introductoryDiscountPercentStateFlow.getValue()
                    viewModelIntroductoryDiscountPercentStateFlowGetValue = (java.lang.String) viewModelIntroductoryDiscountPercentStateFlow.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x34L) != 0) {

            // The flow's integer goes straight to setVisibility, so it has to be one of
            // View.VISIBLE, INVISIBLE or GONE.
            this.freeTrialPeriod.setVisibility(viewModelFreeTrialPeriodTextVisibiliyStateFlowGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Each write uses the same mask as its read above, so a view is written only in a pass
            // where its value was recomputed; the other views keep their current text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewDiscount, viewModelIntroductoryDiscountPercentStateFlowGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewPriceNew, viewModelIntroductoryPriceStateFlowGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewPriceOld, viewModelPriceStateFlowGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
