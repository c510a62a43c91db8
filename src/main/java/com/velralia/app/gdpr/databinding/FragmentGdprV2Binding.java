/*
 * Binds fragment_gdpr_v2 to its four required views. inflate inflates the layout and passes its
 * root to bind. bind looks up each view by id under that root and returns the binding only when
 * all of them are found; otherwise it throws. getRoot returns the ConstraintLayout that was bound.
 */
package com.velralia.app.gdpr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.gdpr.GdprViewPagerIndicatorView;
import com.velralia.app.gdpr.R;

/**
 * Typed references to the views of fragment_gdpr_v2: the pages, their indicator, the terms and the
 * submit button.
 */
public final class FragmentGdprV2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonSubmit;

    @NonNull
    public final TextView textViewTerms;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final GdprViewPagerIndicatorView viewPagerIndicator;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private FragmentGdprV2Binding(@NonNull ConstraintLayout rootView, @NonNull Button buttonSubmit,
            @NonNull TextView textViewTerms, @NonNull ViewPager2 viewPager, @NonNull
            GdprViewPagerIndicatorView viewPagerIndicator) {
        this.rootView = rootView;
        this.buttonSubmit = buttonSubmit;
        this.textViewTerms = textViewTerms;
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGdprV2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes aren't resolved against any container, and
        // the view stays unattached.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. The view is inflated unattached and
     * added by hand, so bind always gets the layout root.
     */
    @NonNull
    public static FragmentGdprV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed as false, so here parent only serves to build the root's layout
        // parameters.
        View root = inflater.inflate(R.layout.fragment_gdpr_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws a NullPointerException naming the first of buttonSubmit, textViewTerms, viewPager or
     * viewPagerIndicator that is not found under rootView.
     */
    @NonNull
    public static FragmentGdprV2Binding bind(@NonNull View rootView) {
        // id holds the id being looked up, so after a break it names the view that was missing.
        int id;
        // The labeled block is an early exit: any missing view breaks past the return to the throw
        // below.
        missingId: {
            id = R.id.buttonSubmit;
            Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
            if (buttonSubmit == null) {
                break missingId;
            }

            id = R.id.textViewTerms;
            TextView textViewTerms = ViewBindings.findChildViewById(rootView, id);
            if (textViewTerms == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.viewPagerIndicator;
            GdprViewPagerIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerIndicator == null) {
                break missingId;
            }

            // The cast expects a ConstraintLayout root; bind on any other view type throws
            // ClassCastException.
            return new FragmentGdprV2Binding((ConstraintLayout) rootView, buttonSubmit, textViewTerms, viewPager, viewPagerIndicator);
        }
        // getResourceName gives the full name in the form package:id/name, so the message shows
        // which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
