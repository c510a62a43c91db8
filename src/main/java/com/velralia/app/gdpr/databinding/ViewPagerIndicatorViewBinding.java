/*
 * Binds the pager indicator layout, which is inflated straight into a parent that then acts as the
 * binding's root. inflate attaches the layout to the parent and passes the parent to bind, which
 * builds the binding only when the single required LinearLayout is found below it.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.gdpr.R;

/**
 * Typed reference to the row that holds the indicator dots. The root is whatever view was passed
 * to bind.
 */
public final class ViewPagerIndicatorViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout linearLayout;

    private ViewPagerIndicatorViewBinding(@NonNull View rootView, @NonNull LinearLayout linearLayout) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPagerIndicatorViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent is refused before inflating, since the layout is attached to it and it
        // becomes the root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_pager_indicator_view, parent);
        return bind(parent);
    }

    /**
     * Throws a NullPointerException when linearLayout is not found under rootView.
     */
    @NonNull
    public static ViewPagerIndicatorViewBinding bind(@NonNull View rootView) {
        int id;
        // The break leaves id set to R.id.linearLayout, which the code after the block turns into
        // a resource name for the exception message.
        missingId: {
            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            return new ViewPagerIndicatorViewBinding(rootView, linearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
