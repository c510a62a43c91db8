/*
 * Binds the views of one GDPR page whose layout is inflated straight into a given parent. inflate
 * attaches the layout to that parent and hands the parent to bind. bind looks up each required
 * child by id and builds the binding only when all four are found, so getRoot returns the parent.
 * The references are set once in the constructor and never change.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.gdpr.R;

/**
 * Typed references to the image, texts and indicator positioning helper of one GDPR page. The root
 * is whatever view was passed to bind.
 */
public final class ViewGdprPageBinding implements ViewBinding {
    /**
     * Either the view given to bind or, through inflate, the caller's parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final View pagerIndicatorPositioningHelper;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private ViewGdprPageBinding(@NonNull View rootView, @NonNull ImageView image, @NonNull View
            pagerIndicatorPositioningHelper, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.image = image;
        this.pagerIndicatorPositioningHelper = pagerIndicatorPositioningHelper;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewGdprPageBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent is refused before inflating, since the layout can only be attached to a
        // parent and that parent is what gets bound.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_gdpr_page, parent);
        return bind(parent);
    }

    /**
     * Throws a NullPointerException naming the first of image, pagerIndicatorPositioningHelper,
     * subtitle or title that is not found under rootView.
     */
    @NonNull
    public static ViewGdprPageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the missing view and
        // skips the later lookups. For example, with image and pagerIndicatorPositioningHelper
        // found but subtitle absent, id is R.id.subtitle on leaving the block.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.pagerIndicatorPositioningHelper;
            View pagerIndicatorPositioningHelper = ViewBindings.findChildViewById(rootView, id);
            if (pagerIndicatorPositioningHelper == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ViewGdprPageBinding(rootView, image, pagerIndicatorPositioningHelper, subtitle, title);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
