/*
 * Implements the navigation binding. It maps the layout into a two-slot array, holding the root
 * ConstraintLayout in slot 0 and the DecideWheelView in slot 1, and observes no fields and
 * declares no variables. invalidateAll sets the single dirty bit 0x1 and requests a rebind, and
 * hasPendingBindings reports true until executeBindings clears the flags.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.decidewheel.R;

public class FragmentNavigationDecideWheelBindingImpl extends FragmentNavigationDecideWheelBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The wheel has an id but no expression, so it is found by id and placed in slot 1.
        sViewsWithIds.put(R.id.decideWheel, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentNavigationDecideWheelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 covers slots 0 and 1 of the bindings array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentNavigationDecideWheelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, because no LiveData or observable is registered by this binding.
        super(bindingComponent, root, 0
            , (com.velralia.app.decidewheel.views.DecideWheelView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With nothing observed, no field change ever marks this binding dirty.
        return false;
    }


    @Override
    protected void executeBindings() {
        // There are no views to update, so a pass only clears the flags under the lock, after
        // which hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
