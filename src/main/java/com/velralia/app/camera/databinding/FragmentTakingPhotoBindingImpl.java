/*
 * Builds the photo-taking binding by walking the inflated view tree once and passing each
 * identified view to the parent constructor. It then runs the Data Binding dirty-flag cycle. The
 * layout has no variables or expressions, so that cycle touches no views: invalidateAll sets the
 * flag, requestRebind schedules executeBindings, and executeBindings only clears the flag.
 * hasPendingBindings reports true from construction until that first executeBindings has run.
 */
package com.velralia.app.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.camera.R;

public class FragmentTakingPhotoBindingImpl extends FragmentTakingPhotoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for
        // the root, so indices start at 1 and the array size passed below is 14 (slots 0 to 13).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageButtonBack, 1);
        sViewsWithIds.put(R.id.buttonMoveToLogin, 2);
        sViewsWithIds.put(R.id.buttonSkipTakingPhoto, 3);
        sViewsWithIds.put(R.id.cameraLayout, 4);
        sViewsWithIds.put(R.id.cameraView, 5);
        sViewsWithIds.put(R.id.fragment_take_photo_imageview_emoji_mask_guidline_left, 6);
        sViewsWithIds.put(R.id.fragment_take_photo_imageview_emoji_mask_guidline_right, 7);
        sViewsWithIds.put(R.id.emotionHint, 8);
        sViewsWithIds.put(R.id.buttonTakePhotoFromGallery, 9);
        sViewsWithIds.put(R.id.imageButtonTakePhoto, 10);
        sViewsWithIds.put(R.id.view_button_take_photo_camera_icon, 11);
        sViewsWithIds.put(R.id.buttonChangeCameraFacing, 12);
        sViewsWithIds.put(R.id.frontCameraFlashLayout, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentTakingPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentTakingPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameter order, e.g. slot 12 holds
        // buttonChangeCameraFacing and goes first; the 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (ImageButton) bindings[9]
            , (com.velralia.app.widgets.MaskableFrameLayout) bindings[4]
            , (com.velralia.app.camera.views.CameraView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.FrameLayout) bindings[13]
            , (ImageButton) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding marker tag on the root; setRootTag then stores this binding on the
        // root view so the binding can be looked up from that view.
        this.mboundView0.setTag(null);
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, since this layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
