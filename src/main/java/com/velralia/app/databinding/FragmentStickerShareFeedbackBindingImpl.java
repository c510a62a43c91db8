/*
 * Binds a feedback screen's send button to a StickerShareFeedbackViewModel by watching two of its
 * StateFlows, one for the button's text color and one for its enabled state. Setting the view
 * model, or a change in either flow, sets a bit in a shared dirty mask and requests a rebind.
 * executeBindings then takes and clears that mask under the instance lock, re-registers and reads
 * the flows whose bits are set, and applies the values to the button. Bit 0x1 marks the color
 * flow, 0x2 the enabled flow, 0x4 a new view model and 0x8 a full invalidation.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.velralia.app.R;

public class FragmentStickerShareFeedbackBindingImpl extends FragmentStickerShareFeedbackBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 5 are found by layout id. Slot 0 is the root ScrollView and slot 1 the send
        // button, which is found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.feedbackSticker, 3);
        sViewsWithIds.put(R.id.recyclerViewFeedbackOptions, 4);
        sViewsWithIds.put(R.id.editTextFeedbackComment, 5);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentStickerShareFeedbackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentStickerShareFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, one for each StateFlow handled in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (com.velralia.app.widgets.StickerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // Clears the tag that was used to find the button during mapping.
        this.buttonSendFeedback.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x8, which both masks 0xd and 0xe include, so the next pass re-registers both
     * flows and rewrites both button properties.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Accepts only variable id 1; any other id returns false without changing state.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.StickerShareFeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 makes the next pass fetch both flows again from the new object. Property 1 is
     * notified so listeners on the binding see the change.
     */
    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.StickerShareFeedbackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId 0 is the text color flow and 1 the enabled flow, matching the slots passed to
     * updateStateFlowRegistration. Only fieldId 0 sets a bit and returns true.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonSendFeedbackTextColorStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelButtonEnabledStateFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButtonSendFeedbackTextColorStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ViewModelButtonSendFeedbackTextColorStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButtonEnabledStateFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelButtonEnabledStateFlow, int fieldId) {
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
        boolean viewModelButtonEnabledStateFlowGetValue = false;
        int viewModelButtonSendFeedbackTextColorStateFlowGetValue = 0;
        kotlinx.coroutines.flow.StateFlow viewModelButtonSendFeedbackTextColorStateFlow = null;
        com.velralia.app.fragments.main.StickerShareFeedbackViewModel viewModel = mViewModel;
        kotlinx.coroutines.flow.StateFlow viewModelButtonEnabledStateFlow = null;

        // Snapshots and clears the mask in one locked step, so a flow emission during binding sets
        // a new bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is the color, view model and invalidate bits (0x1|0x4|0x8), and 0xe is the same
            // with the enabled bit 0x2 in place of 0x1. A change in one flow therefore leaves the
            // other untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.buttonSendFeedbackTextColorStateFlow
                    viewModelButtonSendFeedbackTextColorStateFlow = viewModel.getButtonSendFeedbackTextColorStateFlow();
                }
                // Runs even with a null view model, so the slot then holds null instead of an
                // earlier view model's flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelButtonSendFeedbackTextColorStateFlow);
            }

            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.buttonEnabledStateFlow
                    viewModelButtonEnabledStateFlow = viewModel.getButtonEnabledStateFlow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelButtonEnabledStateFlow);
            }


            if ((dirtyFlags & 0xdL) != 0) {

                // With no view model the color stays 0, a fully transparent color int, and the
                // enabled value stays false. The button is then disabled and its text cannot be
                // seen until a view model supplies values.
                if (viewModelButtonSendFeedbackTextColorStateFlow != null) {
                    // read viewModel.buttonSendFeedbackTextColorStateFlow.getValue(), unboxed with 0 for null
                    viewModelButtonSendFeedbackTextColorStateFlowGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) viewModelButtonSendFeedbackTextColorStateFlow.getValue());
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModelButtonEnabledStateFlow != null) {
                    // read viewModel.buttonEnabledStateFlow.getValue(), unboxed with false for null
                    viewModelButtonEnabledStateFlowGetValue = ViewDataBinding.safeUnbox((java.lang.Boolean) viewModelButtonEnabledStateFlow.getValue());
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {

            // setTextColor takes a packed ARGB color int, so the flow must emit a resolved color
            // rather than a resource id.
            this.buttonSendFeedback.setTextColor(viewModelButtonSendFeedbackTextColorStateFlowGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.buttonSendFeedback.setEnabled(viewModelButtonEnabledStateFlowGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
