/*
 * Holds typed references to the views of the sticker constructor screen layout, whose root is a
 * ConstraintLayout. Callers get an instance from inflate, which creates the layout and can add it
 * to a parent, or from bind, which wraps an existing view tree; both paths end in bind. bind finds
 * nine child views by id in a fixed order. It throws a NullPointerException naming the first id it
 * cannot find, so a returned object always has every field set. The object keeps no other state;
 * its fields are final and are set once in the private constructor.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.stickerconstructor.R;
import com.velralia.app.stickerconstructor.presentation.AutoSizeableEditText;
import com.velralia.app.stickerconstructor.presentation.StickerConstructorTabsView;

public final class FragmentStickerConstructorBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, while the child views are public fields.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final StickerConstructorTabsView constructorTabsView;

    @NonNull
    public final FrameLayout containerSticker;

    @NonNull
    public final AutoSizeableEditText editTextSticker;

    @NonNull
    public final ImageButton fragmentStickerConstructorCancel;

    @NonNull
    public final MaterialButton fragmentStickerConstructorShareBtn;

    @NonNull
    public final FrameLayout fragmentStickerConstructorStickerContainer;

    @NonNull
    public final FrameLayout progressGlobal;

    @NonNull
    public final FrameLayout progressImage;

    @NonNull
    public final ImageView stickerImageView;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is null here.
     */
    private FragmentStickerConstructorBinding(@NonNull ConstraintLayout rootView,
            @NonNull StickerConstructorTabsView constructorTabsView,
            @NonNull FrameLayout containerSticker, @NonNull AutoSizeableEditText editTextSticker,
            @NonNull ImageButton fragmentStickerConstructorCancel,
            @NonNull MaterialButton fragmentStickerConstructorShareBtn,
            @NonNull FrameLayout fragmentStickerConstructorStickerContainer,
            @NonNull FrameLayout progressGlobal, @NonNull FrameLayout progressImage,
            @NonNull ImageView stickerImageView) {
        this.rootView = rootView;
        this.constructorTabsView = constructorTabsView;
        this.containerSticker = containerSticker;
        this.editTextSticker = editTextSticker;
        this.fragmentStickerConstructorCancel = fragmentStickerConstructorCancel;
        this.fragmentStickerConstructorShareBtn = fragmentStickerConstructorShareBtn;
        this.fragmentStickerConstructorStickerContainer = fragmentStickerConstructorStickerContainer;
        this.progressGlobal = progressGlobal;
        this.progressImage = progressImage;
        this.stickerImageView = stickerImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached view: it passes a null parent and attachToParent false, so the
     * result is added nowhere and gets no layout params from a parent.
     */
    @NonNull
    public static FragmentStickerConstructorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false even when attaching, then adds the root itself; a non-null
     * parent still supplies layout params for the root. If attachToParent is true, parent must be
     * non-null, or parent.addView throws a NullPointerException.
     */
    @NonNull
    public static FragmentStickerConstructorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sticker_constructor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStickerConstructorBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was missing.
        int id;
        // Each failed lookup breaks out of this labeled block, skipping the return and falling to
        // the error path below. For example, if editTextSticker is absent, the first two lookups
        // succeed, id is R.id.editTextSticker at the break, and the message names that id.
        missingId: {
            id = R.id.constructorTabsView;
            // findChildViewById searches the views below rootView, not rootView itself.
            StickerConstructorTabsView constructorTabsView = ViewBindings.findChildViewById(rootView, id);
            if (constructorTabsView == null) {
                break missingId;
            }

            id = R.id.containerSticker;
            FrameLayout containerSticker = ViewBindings.findChildViewById(rootView, id);
            if (containerSticker == null) {
                break missingId;
            }

            id = R.id.editTextSticker;
            AutoSizeableEditText editTextSticker = ViewBindings.findChildViewById(rootView, id);
            if (editTextSticker == null) {
                break missingId;
            }

            id = R.id.fragment_sticker_constructor_cancel;
            ImageButton fragmentStickerConstructorCancel = ViewBindings.findChildViewById(rootView, id);
            if (fragmentStickerConstructorCancel == null) {
                break missingId;
            }

            id = R.id.fragment_sticker_constructor_share_btn;
            MaterialButton fragmentStickerConstructorShareBtn = ViewBindings.findChildViewById(rootView, id);
            if (fragmentStickerConstructorShareBtn == null) {
                break missingId;
            }

            id = R.id.fragment_sticker_constructor_sticker_container;
            FrameLayout fragmentStickerConstructorStickerContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentStickerConstructorStickerContainer == null) {
                break missingId;
            }

            id = R.id.progressGlobal;
            FrameLayout progressGlobal = ViewBindings.findChildViewById(rootView, id);
            if (progressGlobal == null) {
                break missingId;
            }

            id = R.id.progressImage;
            FrameLayout progressImage = ViewBindings.findChildViewById(rootView, id);
            if (progressImage == null) {
                break missingId;
            }

            id = R.id.stickerImageView;
            ImageView stickerImageView = ViewBindings.findChildViewById(rootView, id);
            if (stickerImageView == null) {
                break missingId;
            }

            // The cast expects the layout root to be a ConstraintLayout; binding a view of another
            // type throws ClassCastException here, after all lookups pass.
            return new FragmentStickerConstructorBinding((ConstraintLayout) rootView, constructorTabsView, containerSticker, editTextSticker, fragmentStickerConstructorCancel, fragmentStickerConstructorShareBtn, fragmentStickerConstructorStickerContainer, progressGlobal, progressImage, stickerImageView);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing with an exception instead of returning null means callers never receive a partly
        // bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
