/*
 * Connects the decide-wheel fragment layout to a DecideWheelViewModel. It maps the inflated view
 * tree into fields, observes seven LiveData properties of the view model, and pushes their values
 * onto the tooltip overlay group, the question caption, the question selector, the share sticker
 * and the spin button. Each LiveData owns one dirty bit (0x1 to 0x40), a new view model sets 0x80,
 * and invalidateAll sets 0x100. Change handlers set bits in mDirtyFlags under the instance lock,
 * and executeBindings takes and clears them, then re-reads and re-applies only the properties
 * whose bits are set. Until a view model is set, every bound view receives a default: null text,
 * false, 0 or 0f.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.decidewheel.BR;
import com.velralia.app.decidewheel.R;

public class FragmentDecideWheelBindingImpl extends FragmentDecideWheelBinding {

    /**
     * No included layouts are mapped, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 6 to 11 of the bindings array for views that have an id but no
     * expression. Views with expressions are found by their layout tags instead, which is why the
     * constructor clears those tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.decideWheel, 6);
        sViewsWithIds.put(R.id.shareStickerTopPadding, 7);
        sViewsWithIds.put(R.id.tooltipOvelayBackground, 8);
        sViewsWithIds.put(R.id.imageViewArrow, 9);
        sViewsWithIds.put(R.id.textViewChooseQuestion, 10);
        sViewsWithIds.put(R.id.closeTooltipOverlay, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.constraintlayout.widget.Group tooltipOverlayGroup;
    @NonNull
    private final android.widget.TextView questionCaptionView;

    /**
     * The all-ones start value is overwritten by the constructor's call to invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root and fills a 12-slot array, so the count must exceed the highest
     * slot used, which is 11.
     */
    public FragmentDecideWheelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentDecideWheelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count 7 matches the seven LiveData slots (0 to 6) used by
        // updateLiveDataRegistration and onFieldChange. Changing the number of observed properties
        // means changing this count, the slots and the dirty bits together.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[11]
            , (com.velralia.app.decidewheel.views.DecideWheelView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.Space) bindings[7]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Slots 0, 3 and 5 are kept privately here; the other mapped views become fields of the
        // superclass.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tooltipOverlayGroup = (androidx.constraintlayout.widget.Group) bindings[3];
        this.tooltipOverlayGroup.setTag(null);
        this.questionCaptionView = (android.widget.TextView) bindings[5];
        this.questionCaptionView.setTag(null);
        this.questionSelector.setTag(null);
        this.shareSticker.setTag(null);
        this.spinWheel.setTag(null);
        // Records this binding on the root view, so it can be looked up again from that view.
        setRootTag(root);
        // Schedules the first full pass, so every bound view is set at least once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 belongs to no LiveData and no view model, but every property mask in
                // executeBindings contains it, so this bit alone forces all seven reads and
                // writes. Plain assignment is enough because it covers any bits already pending.
                mDirtyFlags = 0x100L;
        }
        // Schedules executeBindings instead of running it immediately.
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

    /**
     * Only BR.viewModel is accepted; any other id returns false and changes nothing. A value of
     * the wrong type fails on the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed: the next pass then registers null LiveData and applies default values.
     */
    public void setViewModel(@Nullable com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x80 is part of every property mask, so a new model causes all seven LiveData to be
            // fetched again and re-registered.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Calls the superclass directly to schedule the pass that picks up the new model.
        super.requestRebind();
    }

    /**
     * localFieldId is the slot under which executeBindings registered each LiveData, so the case
     * numbers must match those registration slots. An unknown slot returns false and marks nothing
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonSpinWheelIsEnabledLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelQuestionSelectorClickableLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelTooltipOverlayVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelButtonSpinWheelCaptionLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelQuestionSelectorAlphaLive((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
            case 5 :
                return onChangeViewModelButtonShareVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelQuestionCaptionLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) is recorded. Bit 0x1 is tested by mask 0x181 when
     * reading the value and setting the spin button's enabled state; any other fieldId returns
     * false.
     */
    private boolean onChangeViewModelButtonSpinWheelIsEnabledLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelButtonSpinWheelIsEnabledLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 pairs with mask 0x182, which re-reads the value and reapplies the selector's
     * clickable state.
     */
    private boolean onChangeViewModelQuestionSelectorClickableLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelQuestionSelectorClickableLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 pairs with mask 0x184 for the tooltip overlay group's visibility.
     */
    private boolean onChangeViewModelTooltipOverlayVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelTooltipOverlayVisibilityLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 pairs with mask 0x188 for the spin button's text.
     */
    private boolean onChangeViewModelButtonSpinWheelCaptionLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelButtonSpinWheelCaptionLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 pairs with mask 0x190 for the selector's alpha.
     */
    private boolean onChangeViewModelQuestionSelectorAlphaLive(androidx.lifecycle.LiveData<java.lang.Float> ViewModelQuestionSelectorAlphaLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 pairs with mask 0x1a0 for the share sticker's visibility.
     */
    private boolean onChangeViewModelButtonShareVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelButtonShareVisibilityLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 pairs with mask 0x1c0 for the question caption text.
     */
    private boolean onChangeViewModelQuestionCaptionLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelQuestionCaptionLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared together under the lock. A change that arrives during this
        // pass sets new bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelButtonSpinWheelIsEnabledLive = null;
        java.lang.Boolean viewModelButtonSpinWheelIsEnabledLiveGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelButtonSpinWheelIsEnabledLiveGetValue = false;
        int viewModelTooltipOverlayVisibilityLiveInt = 0;
        java.lang.Integer viewModelTooltipOverlayVisibilityLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelButtonSpinWheelCaptionLive = null;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelQuestionSelectorAlphaLive = null;
        // Reads the model once, so the whole pass works from one instance even if setViewModel
        // runs meanwhile.
        com.velralia.app.decidewheel.viewmodels.DecideWheelViewModel viewModel = mViewModel;
        java.lang.Float viewModelQuestionSelectorAlphaLiveGetValue = null;
        float androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorAlphaLiveGetValue = 0f;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelQuestionSelectorClickableLive = null;
        java.lang.String viewModelButtonSpinWheelCaptionLiveGetValue = null;
        java.lang.String viewModelQuestionCaptionLiveGetValue = null;
        java.lang.Boolean viewModelQuestionSelectorClickableLiveGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorClickableLiveGetValue = false;
        int viewModelButtonShareVisibilityLiveInt = 0;
        java.lang.Integer viewModelButtonShareVisibilityLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelTooltipOverlayVisibilityLive = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelButtonShareVisibilityLive = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelQuestionCaptionLive = null;

        // 0x1ff is the union of all nine bits; with none set, no LiveData is read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 is 0x100 (full invalidate), 0x80 (new model) and 0x1 (this LiveData changed).
            // For example, if only the caption changed, dirtyFlags is 0x40: 0x40 & 0x181 is 0, so
            // this block is skipped, and only the 0x1c0 block runs.
            if ((dirtyFlags & 0x181L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.buttonSpinWheelIsEnabledLive
                        viewModelButtonSpinWheelIsEnabledLive = viewModel.getButtonSpinWheelIsEnabledLive();
                    }
                    // Moves the observer in slot 0 to the current LiveData, or drops it when that
                    // is null, so later changes reach onFieldChange case 0.
                    updateLiveDataRegistration(0, viewModelButtonSpinWheelIsEnabledLive);


                    // With no LiveData the value stays null, and safeUnbox then turns it into
                    // false.
                    if (viewModelButtonSpinWheelIsEnabledLive != null) {
                        // read viewModel.buttonSpinWheelIsEnabledLive.getValue()
                        viewModelButtonSpinWheelIsEnabledLiveGetValue = viewModelButtonSpinWheelIsEnabledLive.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.buttonSpinWheelIsEnabledLive.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelButtonSpinWheelIsEnabledLiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonSpinWheelIsEnabledLiveGetValue);
            }
            if ((dirtyFlags & 0x182L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.questionSelectorClickableLive
                        viewModelQuestionSelectorClickableLive = viewModel.getQuestionSelectorClickableLive();
                    }
                    // Slot 1 must agree with case 1 of onFieldChange.
                    updateLiveDataRegistration(1, viewModelQuestionSelectorClickableLive);


                    // A null value unboxes to false, which makes the selector non-clickable.
                    if (viewModelQuestionSelectorClickableLive != null) {
                        // read viewModel.questionSelectorClickableLive.getValue()
                        viewModelQuestionSelectorClickableLiveGetValue = viewModelQuestionSelectorClickableLive.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.questionSelectorClickableLive.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorClickableLiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelQuestionSelectorClickableLiveGetValue);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.tooltipOverlayVisibilityLive
                        viewModelTooltipOverlayVisibilityLive = viewModel.getTooltipOverlayVisibilityLive();
                    }
                    // Slot 2 must agree with case 2 of onFieldChange.
                    updateLiveDataRegistration(2, viewModelTooltipOverlayVisibilityLive);


                    // A null value unboxes to 0, which setVisibility treats as View.VISIBLE.
                    if (viewModelTooltipOverlayVisibilityLive != null) {
                        // read viewModel.tooltipOverlayVisibilityLive.getValue()
                        viewModelTooltipOverlayVisibilityLiveGetValue = viewModelTooltipOverlayVisibilityLive.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.tooltipOverlayVisibilityLive.getValue())
                viewModelTooltipOverlayVisibilityLiveInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTooltipOverlayVisibilityLiveGetValue);
            }
            // A String needs no unboxing, so a null caption reaches setText unchanged.
            if ((dirtyFlags & 0x188L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.buttonSpinWheelCaptionLive
                        viewModelButtonSpinWheelCaptionLive = viewModel.getButtonSpinWheelCaptionLive();
                    }
                    updateLiveDataRegistration(3, viewModelButtonSpinWheelCaptionLive);


                    if (viewModelButtonSpinWheelCaptionLive != null) {
                        // read viewModel.buttonSpinWheelCaptionLive.getValue()
                        viewModelButtonSpinWheelCaptionLiveGetValue = viewModelButtonSpinWheelCaptionLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.questionSelectorAlphaLive
                        viewModelQuestionSelectorAlphaLive = viewModel.getQuestionSelectorAlphaLive();
                    }
                    // Slot 4 must agree with case 4 of onFieldChange.
                    updateLiveDataRegistration(4, viewModelQuestionSelectorAlphaLive);


                    // A null value unboxes to 0f, which leaves the selector fully transparent.
                    if (viewModelQuestionSelectorAlphaLive != null) {
                        // read viewModel.questionSelectorAlphaLive.getValue()
                        viewModelQuestionSelectorAlphaLiveGetValue = viewModelQuestionSelectorAlphaLive.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.questionSelectorAlphaLive.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorAlphaLiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelQuestionSelectorAlphaLiveGetValue);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.buttonShareVisibilityLive
                        viewModelButtonShareVisibilityLive = viewModel.getButtonShareVisibilityLive();
                    }
                    // Slot 5 must agree with case 5 of onFieldChange.
                    updateLiveDataRegistration(5, viewModelButtonShareVisibilityLive);


                    // As with the overlay, null becomes 0, so the share sticker is made visible.
                    if (viewModelButtonShareVisibilityLive != null) {
                        // read viewModel.buttonShareVisibilityLive.getValue()
                        viewModelButtonShareVisibilityLiveGetValue = viewModelButtonShareVisibilityLive.getValue();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.buttonShareVisibilityLive.getValue())
                viewModelButtonShareVisibilityLiveInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonShareVisibilityLiveGetValue);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.questionCaptionLive
                        viewModelQuestionCaptionLive = viewModel.getQuestionCaptionLive();
                    }
                    // Slot 6 must agree with case 6 of onFieldChange.
                    updateLiveDataRegistration(6, viewModelQuestionCaptionLive);


                    if (viewModelQuestionCaptionLive != null) {
                        // read viewModel.questionCaptionLive.getValue()
                        viewModelQuestionCaptionLiveGetValue = viewModelQuestionCaptionLive.getValue();
                    }
            }
        }
        // Each write repeats the mask of its read. A view is only touched when its value was
        // recomputed; otherwise the local still holds its default and writing it would overwrite
        // the view's current state.
        if ((dirtyFlags & 0x184L) != 0) {

            this.tooltipOverlayGroup.setVisibility(viewModelTooltipOverlayVisibilityLiveInt);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.questionCaptionView, viewModelQuestionCaptionLiveGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // View.setAlpha exists only from API level 11, so on older builds the selector's alpha
            // is not applied.
            if (getBuildSdkInt() >= 11) {
                    this.questionSelector.setAlpha(androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorAlphaLiveGetValue);
            }
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The selector's clickable state is driven separately from its alpha; both come from
            // the view model.
            this.questionSelector.setClickable(androidxDatabindingViewDataBindingSafeUnboxViewModelQuestionSelectorClickableLiveGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.shareSticker.setVisibility(viewModelButtonShareVisibilityLiveInt);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.spinWheel, viewModelButtonSpinWheelCaptionLiveGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // The spin button's text and its enabled state are driven by two separate LiveData
            // properties with separate bits.
            this.spinWheel.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelButtonSpinWheelIsEnabledLiveGetValue);
        }
    }
}
