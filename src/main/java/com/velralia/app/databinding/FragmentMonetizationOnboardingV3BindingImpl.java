/*
 * Connects the layout's views to the abstract binding: the public constructor has the library's
 * mapBindings collect each view by id into a slot array, and the private constructor casts each
 * slot into its field. mDirtyFlags is shared pending-work state guarded by synchronized(this):
 * invalidateAll sets it to 0x2, setViewModel adds 0x1, hasPendingBindings reports any set bit and
 * executeBindings clears it. Its starting value of all ones is replaced by invalidateAll before
 * the constructor returns.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

/**
 * Holds the views of fragment_monetization_onboarding_v3 and its viewModel variable. The layout
 * binds no expressions, so a pass has nothing to write.
 */
public class FragmentMonetizationOnboardingV3BindingImpl extends FragmentMonetizationOnboardingV3Binding {

    /**
     * Null because this layout has no included layouts to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view id to its slot; slots 1 to 14 each match one argument position of the
        // super constructor, so a new view needs an id here, a higher slot count in mapBindings
        // and a cast at that index.
        sViewsWithIds.put(R.id.textViewContinueWithoutSubscription, 1);
        sViewsWithIds.put(R.id.unlockStickers, 2);
        sViewsWithIds.put(R.id.viewCheckPriceCard1, 3);
        sViewsWithIds.put(R.id.viewCheckPriceCard2, 4);
        sViewsWithIds.put(R.id.viewCheckPriceCard3, 5);
        sViewsWithIds.put(R.id.viewClose, 6);
        sViewsWithIds.put(R.id.viewPageIndicator, 7);
        sViewsWithIds.put(R.id.viewPagerBanners, 8);
        sViewsWithIds.put(R.id.viewPriceCard1, 9);
        sViewsWithIds.put(R.id.viewPriceCard2, 10);
        sViewsWithIds.put(R.id.viewPriceCard3, 11);
        sViewsWithIds.put(R.id.viewShadowPriceCard1, 12);
        sViewsWithIds.put(R.id.viewShadowPriceCard2, 13);
        sViewsWithIds.put(R.id.viewShadowPriceCard3, 14);
    }

    public FragmentMonetizationOnboardingV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the 14 id-mapped views at indexes 1 to 14, plus slot 0, which this class never
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationOnboardingV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 watched observable fields, matching onFieldChange; a view whose layout type
        // differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.velralia.app.widgets.CirclePagerIndicatorView) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[9]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[10]
            , (com.velralia.app.monetization.MonetizationOnboardingPriceCardView) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            );
        // Tags the root view with this binding so it can be found from the view later.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets rather than ORs, so an earlier 0x1 is dropped; the value stays non-zero, so
                // a pass remains pending.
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
