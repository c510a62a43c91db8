/*
 * Binds the face-style selection layout to a ChooseFaceStyleViewModel through one live expression:
 * the visibility of a ConstraintLayout Group follows the model's mauVisibility. setViewModel, or
 * setVariable with id 1, raises dirty bit 0x1, and invalidateAll raises bit 0x2. Either change
 * schedules executeBindings through requestRebind. executeBindings takes and clears the flags
 * under the lock, reads getMauVisibility() from the current model and applies it to the Group. The
 * other views are only located by mapBindings and passed to the parent constructor.
 */
package com.velralia.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;

public class FragmentChooseFaceStyleBindingImpl extends FragmentChooseFaceStyleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are absent from this map: slot 0 is the root, and slot 1 is the Group,
        // which mapBindings finds by its binding tag rather than by an id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewChooseStyleTitle, 2);
        sViewsWithIds.put(R.id.textViewChooseStyleSubtitle, 3);
        sViewsWithIds.put(R.id.viewFaceMau, 4);
        sViewsWithIds.put(R.id.plusIcon, 5);
        sViewsWithIds.put(R.id.shirtIconRealPosition, 6);
        sViewsWithIds.put(R.id.shirtIconReal, 7);
        sViewsWithIds.put(R.id.textViewFashionStyle, 8);
        sViewsWithIds.put(R.id.viewFaceAnime, 9);
        sViewsWithIds.put(R.id.viewFaceKenga, 10);
        sViewsWithIds.put(R.id.continueButton, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView1;

    public FragmentChooseFaceStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentChooseFaceStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Space) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (com.velralia.app.views.main.ChooseFaceStyleFaceView) bindings[9]
            , (com.velralia.app.views.main.ChooseFaceStyleFaceView) bindings[10]
            , (com.velralia.app.views.main.ChooseFaceStyleFaceView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.Group) bindings[1];
        // Clearing the tags removes the binding markers that mapBindings used to find these two
        // views.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces a first pass, so the Group's visibility is applied even if no view model is ever
        // supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks invalidate-all and is separate from the view-model bit 0x1;
                // executeBindings tests both through the mask 0x3.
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
        // Id 1 is the view-model variable, the same id passed to notifyPropertyChanged; any other
        // id returns false, and an object of the wrong type fails the cast with
        // ClassCastException.
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.ChooseFaceStyleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.ChooseFaceStyleViewModel ViewModel) {
        // The field is written before the flag is raised, so the scheduled executeBindings reads
        // the new model; null is accepted.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports property 1 as changed to callbacks registered on this binding, then schedules
        // the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a change that arrives while views
            // are being updated raises a new bit and schedules another pass, so the change is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults to 0, which is View.VISIBLE, so a null model leaves the Group shown.
        int viewModelMauVisibility = 0;
        com.velralia.app.fragments.main.ChooseFaceStyleViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.mauVisibility
                    viewModelMauVisibility = viewModel.getMauVisibility();
                }
        }
        // Example: after setViewModel, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the Group
        // gets the model's visibility; afterwards mDirtyFlags is 0 and hasPendingBindings returns
        // false.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setVisibility(viewModelMauVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
