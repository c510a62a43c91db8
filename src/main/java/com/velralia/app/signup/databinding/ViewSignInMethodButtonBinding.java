/*
 * Binds the sign-in method button layout, which is inflated straight into a parent that then
 * serves as the binding's root. inflate attaches the layout to the parent and passes the parent to
 * bind. bind builds the binding only when both the caption and the icon are found below it. The
 * references are set once and never change.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.signup.R;

/**
 * Typed references to the caption and icon of a sign-in method button. The root is whatever view
 * was passed to bind.
 */
public final class ViewSignInMethodButtonBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView caption;

    @NonNull
    public final ImageView icon;

    private ViewSignInMethodButtonBinding(@NonNull View rootView, @NonNull TextView caption,
            @NonNull ImageView icon) {
        this.rootView = rootView;
        this.caption = caption;
        this.icon = icon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSignInMethodButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Refuses a null parent before inflating, since the layout is attached to it and it is
        // what gets bound.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sign_in_method_button, parent);
        return bind(parent);
    }

    /**
     * Throws a NullPointerException naming the first of caption or icon that is not found under
     * rootView.
     */
    @NonNull
    public static ViewSignInMethodButtonBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id naming the missing view. For example, if
        // the caption is found but the icon is not, id is R.id.icon when the exception is built.
        missingId: {
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            return new ViewSignInMethodButtonBinding(rootView, caption, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
