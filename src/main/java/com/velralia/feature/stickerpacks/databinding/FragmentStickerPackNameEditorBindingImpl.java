/*
 * Binds the name editor's four views and has no variables. mapBindings fills a five-slot array,
 * and the private constructor casts slots 1 to 4 for the base class. invalidateAll is the only
 * thing that sets a dirty bit, and executeBindings clears it under the same lock.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.feature.stickerpacks.R;

/**
 * Holds the views of fragment_sticker_pack_name_editor and no variables. The layout binds no
 * expressions, so a pass has nothing to write.
 */
public class FragmentStickerPackNameEditorBindingImpl extends FragmentStickerPackNameEditorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.editTextStickerPackName, 1);
        sViewsWithIds.put(R.id.imageButtonSaveStickerPackName, 2);
        sViewsWithIds.put(R.id.imageClearStickerPackName, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
    }

    public FragmentStickerPackNameEditorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers slots 0 to 4, one past the toolbar's slot 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentStickerPackNameEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says that no observable field is tracked, in line with onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variable bits to leave room for, bit 0x1 marks a full rebind and
                // replaces the all-ones start value.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing to 0 is the only step of a pass, and it is what makes hasPendingBindings
            // return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
