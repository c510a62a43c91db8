/*
 * Connects the layout's views to the abstract binding: the public constructor asks the library's
 * mapBindings to collect each view by id into a slot array, and the private constructor casts each
 * slot into its field. mDirtyFlags is the pending-work state shared by these methods and guarded
 * by synchronized(this): invalidateAll sets it to 0x2, setViewModel adds 0x1, hasPendingBindings
 * reports any set bit and executeBindings clears it to 0. Its starting value of all ones is
 * replaced by invalidateAll before the constructor returns.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

/**
 * Holds the views of fragment_monetization_onboarding_v2 and its viewModel variable. The layout
 * binds no expressions, so a pass has nothing to write.
 */
public class FragmentMonetizationOnboardingV2BindingImpl extends FragmentMonetizationOnboardingV2Binding {

    /**
     * Null because the two included layouts are found by id like any other view and bound
     * separately in the private constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 1 to 18 each match one
        // argument position of the super constructor, so adding a view means adding an id here,
        // raising the slot count in mapBindings and inserting a cast at that index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottomLayout, 1);
        sViewsWithIds.put(R.id.bottomLayoutAlt, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.textViewContinueWithoutSubscription, 4);
        sViewsWithIds.put(R.id.topLayout, 5);
        sViewsWithIds.put(R.id.topLayoutBottomPick, 6);
        sViewsWithIds.put(R.id.topLayoutGradientBackground, 7);
        sViewsWithIds.put(R.id.unlockStickers, 8);
        sViewsWithIds.put(R.id.viewCheckPriceCard1, 9);
        sViewsWithIds.put(R.id.viewCheckPriceCard2, 10);
        sViewsWithIds.put(R.id.viewCheckPriceCard3, 11);
        sViewsWithIds.put(R.id.viewClose, 12);
        sViewsWithIds.put(R.id.viewPriceCard1, 13);
        sViewsWithIds.put(R.id.viewPriceCard2, 14);
        sViewsWithIds.put(R.id.viewPriceCard3, 15);
        sViewsWithIds.put(R.id.viewShadowPriceCard1, 16);
        sViewsWithIds.put(R.id.viewShadowPriceCard2, 17);
        sViewsWithIds.put(R.id.viewShadowPriceCard3, 18);
    }

    public FragmentMonetizationOnboardingV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the 18 id-mapped views at indexes 1 to 18, plus slot 0, which this class never
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationOnboardingV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 watched observable fields, matching onFieldChange. Slots 1 and 2 hold the roots
        // of the two included copies, so they are wrapped with
        // ViewMonetizationOnboardingV2BottomBinding.bind instead of cast; a view whose layout type
        // differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
            , ViewMonetizationOnboardingV2BottomBinding.bind((View) bindings[1])
            , ViewMonetizationOnboardingV2BottomBinding.bind((View) bindings[2])
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[13]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[14]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[15]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            );
        // Tags the root view with this binding so the binding can be found from the view later.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2 and schedules the first pass right away.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the viewModel variable id. Any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.MonetizationOnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, sets bit 0x1 under the lock, tells listeners that property 1 changed and
     * then requests a rebind; a null view model takes the same steps.
     */
    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.MonetizationOnboardingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
