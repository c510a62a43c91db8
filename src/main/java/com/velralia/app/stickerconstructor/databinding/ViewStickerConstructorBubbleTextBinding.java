/*
 * Binds a bubble text layout that is merged straight into a parent supplied by the caller, giving
 * typed access to its edit button and hint text. inflate adds the layout's views to parent and
 * then binds parent itself, so getRoot returns that parent rather than a new view. bind looks up
 * both children by id and throws a NullPointerException naming the first one missing.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorBubbleTextBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialButton editTextButton;

    @NonNull
    public final TextView textViewHint;

    private ViewStickerConstructorBubbleTextBinding(@NonNull View rootView,
            @NonNull MaterialButton editTextButton, @NonNull TextView textViewHint) {
        this.rootView = rootView;
        this.editTextButton = editTextButton;
        this.textViewHint = textViewHint;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is required because the two-argument inflate attaches the layout's views directly to
     * any root it is given.
     */
    @NonNull
    public static ViewStickerConstructorBubbleTextBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit check, so a null parent fails here with the message parent instead of inside
        // the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_bubble_text, parent);
        // Binds parent, not the inflated result, because the inflated views now live inside
        // parent.
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorBubbleTextBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the error path with id still set to the missing view's id.
        missingId: {
            id = R.id.editTextButton;
            MaterialButton editTextButton = ViewBindings.findChildViewById(rootView, id);
            if (editTextButton == null) {
                break missingId;
            }

            id = R.id.textViewHint;
            TextView textViewHint = ViewBindings.findChildViewById(rootView, id);
            if (textViewHint == null) {
                break missingId;
            }

            return new ViewStickerConstructorBubbleTextBinding(rootView, editTextButton, textViewHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
