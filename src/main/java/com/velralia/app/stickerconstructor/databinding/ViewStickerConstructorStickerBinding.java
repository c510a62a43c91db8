/*
 * Binds the single sticker item layout: an image view and a FrameLayout used as its progress area.
 * inflate merges the layout into a required parent and then binds that parent, so no new root view
 * is created. bind looks up the image first and the progress frame second. It throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always has both
 * views.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorStickerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ShapeableImageView viewConstructorStickerEmojiItemImage;

    /**
     * Declared as FrameLayout, so the layout's view at this id must be a FrameLayout or a
     * subclass.
     */
    @NonNull
    public final FrameLayout viewConstructorStickerEmojiProgress;

    private ViewStickerConstructorStickerBinding(@NonNull View rootView,
            @NonNull ShapeableImageView viewConstructorStickerEmojiItemImage,
            @NonNull FrameLayout viewConstructorStickerEmojiProgress) {
        this.rootView = rootView;
        this.viewConstructorStickerEmojiItemImage = viewConstructorStickerEmojiItemImage;
        this.viewConstructorStickerEmojiProgress = viewConstructorStickerEmojiProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStickerConstructorStickerBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the views to parent because parent is non-null.
        inflater.inflate(R.layout.view_sticker_constructor_sticker, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorStickerBinding bind(@NonNull View rootView) {
        int id;
        // Example: if only the progress frame is missing, the image lookup passes, id becomes
        // R.id.view_constructor_sticker_emoji_progress, and the break sends that id to the error
        // path.
        missingId: {
            id = R.id.view_constructor_sticker_emoji_item_image;
            ShapeableImageView viewConstructorStickerEmojiItemImage = ViewBindings.findChildViewById(rootView, id);
            if (viewConstructorStickerEmojiItemImage == null) {
                break missingId;
            }

            id = R.id.view_constructor_sticker_emoji_progress;
            FrameLayout viewConstructorStickerEmojiProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewConstructorStickerEmojiProgress == null) {
                break missingId;
            }

            return new ViewStickerConstructorStickerBinding(rootView, viewConstructorStickerEmojiItemImage, viewConstructorStickerEmojiProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
