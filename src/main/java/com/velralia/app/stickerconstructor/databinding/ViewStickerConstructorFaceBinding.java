/*
 * Binds the face item layout: three ShapeableImageView layers named foreground, image and
 * selected, plus a MaterialProgressBar. inflate merges the layout into a non-null parent and binds
 * that parent, so getRoot is the caller's parent view. bind resolves the four children in
 * declaration order and stops at the first it cannot find, throwing a NullPointerException that
 * names that resource. The fields are final and public, and each one is non-null once construction
 * returns.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stickerconstructor.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ViewStickerConstructorFaceBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ShapeableImageView viewStickerConstructorFacePhotoForeground;

    @NonNull
    public final ShapeableImageView viewStickerConstructorFacePhotoImage;

    @NonNull
    public final ShapeableImageView viewStickerConstructorFacePhotoSelected;

    /**
     * If the view at this id is of another class, the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final MaterialProgressBar viewStickerConstructorFaceProgressBar;

    private ViewStickerConstructorFaceBinding(@NonNull View rootView,
            @NonNull ShapeableImageView viewStickerConstructorFacePhotoForeground,
            @NonNull ShapeableImageView viewStickerConstructorFacePhotoImage,
            @NonNull ShapeableImageView viewStickerConstructorFacePhotoSelected,
            @NonNull MaterialProgressBar viewStickerConstructorFaceProgressBar) {
        this.rootView = rootView;
        this.viewStickerConstructorFacePhotoForeground = viewStickerConstructorFacePhotoForeground;
        this.viewStickerConstructorFacePhotoImage = viewStickerConstructorFacePhotoImage;
        this.viewStickerConstructorFacePhotoSelected = viewStickerConstructorFacePhotoSelected;
        this.viewStickerConstructorFaceProgressBar = viewStickerConstructorFaceProgressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Attaches the layout's children to parent at once; calling it twice on the same parent adds a
     * second set of views.
     */
    @NonNull
    public static ViewStickerConstructorFaceBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects null up front so the failure names parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_face, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorFaceBinding bind(@NonNull View rootView) {
        // Set before each lookup so the error path below can report which id failed.
        int id;
        // Example: if the selected image is missing, foreground and image resolve, id equals
        // R.id.view_sticker_constructor_face_photo_selected at the break, and the progress bar is
        // never looked up.
        missingId: {
            id = R.id.view_sticker_constructor_face_photo_foreground;
            ShapeableImageView viewStickerConstructorFacePhotoForeground = ViewBindings.findChildViewById(rootView, id);
            if (viewStickerConstructorFacePhotoForeground == null) {
                break missingId;
            }

            id = R.id.view_sticker_constructor_face_photo_image;
            ShapeableImageView viewStickerConstructorFacePhotoImage = ViewBindings.findChildViewById(rootView, id);
            if (viewStickerConstructorFacePhotoImage == null) {
                break missingId;
            }

            id = R.id.view_sticker_constructor_face_photo_selected;
            ShapeableImageView viewStickerConstructorFacePhotoSelected = ViewBindings.findChildViewById(rootView, id);
            if (viewStickerConstructorFacePhotoSelected == null) {
                break missingId;
            }

            id = R.id.view_sticker_constructor_face_progress_bar;
            MaterialProgressBar viewStickerConstructorFaceProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (viewStickerConstructorFaceProgressBar == null) {
                break missingId;
            }

            // Reached only when all four lookups returned non-null.
            return new ViewStickerConstructorFaceBinding(rootView, viewStickerConstructorFacePhotoForeground, viewStickerConstructorFacePhotoImage, viewStickerConstructorFacePhotoSelected, viewStickerConstructorFaceProgressBar);
        }
        // Converts the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
