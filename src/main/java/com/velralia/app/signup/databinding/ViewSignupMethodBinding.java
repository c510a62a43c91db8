/*
 * Binds the sign-up method layout, which is inflated straight into a parent that then serves as
 * the binding's root. inflate attaches the layout to the parent and hands the parent to bind,
 * which builds the binding only when the LinearLayout holding the buttons is found below it.
 */
package com.velralia.app.signup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.signup.R;

/**
 * Typed reference to the row that holds the sign-up method buttons. The root is whatever view was
 * passed to bind.
 */
public final class ViewSignupMethodBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout buttonsContainer;

    private ViewSignupMethodBinding(@NonNull View rootView, @NonNull LinearLayout buttonsContainer) {
        this.rootView = rootView;
        this.buttonsContainer = buttonsContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSignupMethodBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The view returned by inflate is ignored; parent is bound, so getRoot returns the
        // caller's parent.
        inflater.inflate(R.layout.view_signup_method, parent);
        return bind(parent);
    }

    /**
     * Throws a NullPointerException when buttonsContainer is not found under rootView.
     */
    @NonNull
    public static ViewSignupMethodBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.buttonsContainer;
            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer == null) {
                break missingId;
            }

            return new ViewSignupMethodBinding(rootView, buttonsContainer);
        }
        // id still holds R.id.buttonsContainer after the break, and getResourceName turns it into
        // a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
