/*
 * Binds the layout's views and its two view models into one object. The public constructor has
 * mapBindings walk the inflated tree and fill an eight-slot array, and the private one casts slots
 * 1 to 7 and hands them to the base class. Each setter stores its view model, sets its bit in
 * mDirtyFlags, notifies listeners and asks for a rebind, and executeBindings then clears the
 * flags. Every read and write of mDirtyFlags holds the binding's own lock, so a setter's bit and a
 * pass's clearing do not interleave.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.feature.stickerpacks.R;

/**
 * Holds the views of fragment_nav_host_select_sticker_pack_stickers and its viewModel and
 * viewModelCreateStickerPack variables. The layout binds no expressions, so a pass has nothing to
 * write.
 */
public class FragmentNavHostSelectStickerPackStickersBindingImpl extends FragmentNavHostSelectStickerPackStickersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings returns; no id maps to slot
        // 0, so the super call skips bindings[0].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arrow, 1);
        sViewsWithIds.put(R.id.buttonCreateStickerPack, 2);
        sViewsWithIds.put(R.id.faceView, 3);
        sViewsWithIds.put(R.id.friendFacesList, 4);
        sViewsWithIds.put(R.id.mainLayout, 5);
        sViewsWithIds.put(R.id.stickerPackName, 6);
        sViewsWithIds.put(R.id.stickerPackToolbar, 7);
    }

    public FragmentNavHostSelectStickerPackStickersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 covers slots 0 to 7, one past the highest slot in sViewsWithIds; with a
        // smaller count, bindings[7] would be out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentNavHostSelectStickerPackStickersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which matches onFieldChange watching
        // none.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (com.velralia.app.widgets.FaceView) bindings[3]
            , (com.velralia.feature.stickerpacks.CreateStickerPackFriendsListView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.velralia.feature.stickerpacks.StickerPackNameView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 sits past the variable bits 0x1 (viewModel) and 0x2
                // (viewModelCreateStickerPack), and it replaces the all-ones value the field
                // starts with, so a fresh binding reports one pending pass.
                mDirtyFlags = 0x4L;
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
        // Ids 1 and 2 are the ones the setters pass to notifyPropertyChanged. Any other id returns
        // false, which tells the caller this layout lacks that variable, and a value of the wrong
        // type throws ClassCastException at the cast.
        if (1 == variableId) {
            setViewModel((com.velralia.feature.stickerpacks.SelectStickerPackStickersNavHostViewModel) variable);
        }
        else if (2 == variableId) {
            setViewModelCreateStickerPack((com.velralia.feature.stickerpacks.CreateStickerPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralia.feature.stickerpacks.SelectStickerPackStickersNavHostViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModelCreateStickerPack(@Nullable com.velralia.feature.stickerpacks.CreateStickerPackViewModel ViewModelCreateStickerPack) {
        this.mViewModelCreateStickerPack = ViewModelCreateStickerPack;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
