/*
 * Binds the layout's eight views and one view model. mapBindings fills a nine-slot array that the
 * private constructor casts into typed views for the base class. setViewModel marks bit 0x1 and
 * asks for a rebind, and executeBindings clears the flags so hasPendingBindings turns false. The
 * flags are only touched under the binding's lock.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.feature.stickerpacks.R;

/**
 * Holds the views of fragment_sticker_pack and its viewModel variable. The layout binds no
 * expressions, so a pass has nothing to write.
 */
public class FragmentStickerPackBindingImpl extends FragmentStickerPackBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 8 in id order, and each slot matches one cast in the private
        // constructor; moving a view to another slot without changing its cast would throw
        // ClassCastException.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arrow, 1);
        sViewsWithIds.put(R.id.buttonExportStickerPackToWhatsApp, 2);
        sViewsWithIds.put(R.id.buttonStickerPackMenu, 3);
        sViewsWithIds.put(R.id.emojisView, 4);
        sViewsWithIds.put(R.id.faceView, 5);
        sViewsWithIds.put(R.id.shareStickerPack, 6);
        sViewsWithIds.put(R.id.stickerPackToolbar, 7);
        sViewsWithIds.put(R.id.textViewStickerPackName, 8);
    }

    public FragmentStickerPackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers slots 0 to 8, so bindings[8] for textViewStickerPackName stays in
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentStickerPackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.velralia.feature.stickerpacks.StickerpackExportButtonsView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.velralia.app.widgets.EmojisView) bindings[4]
            , (com.velralia.app.widgets.FaceView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Tags the root view so that the binding can be found again from it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With one variable on bit 0x1, bit 0x2 marks a full rebind; it replaces the
                // all-ones start value, so a new binding has exactly one pass pending.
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
        // Only id 1, the id that setViewModel notifies, is accepted; any other id returns false
        // and stores nothing.
        if (1 == variableId) {
            setViewModel((com.velralia.feature.stickerpacks.StickerPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralia.feature.stickerpacks.StickerPackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // The rebind is asked for after the bit is set, so the pass it schedules sees the flag and
        // then clears it in executeBindings.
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
