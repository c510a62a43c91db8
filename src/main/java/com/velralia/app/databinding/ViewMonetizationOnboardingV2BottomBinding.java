/*
 * View binding for view_monetization_onboarding_v2_bottom. inflate builds the layout and can add
 * it to a parent, and bind wraps the given root view, cast to FrameLayout.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

/**
 * The layout has no bound children, so rootView and viewMonetizationOnboardingV2BottomRoot refer to
 * the same FrameLayout.
 */
public final class ViewMonetizationOnboardingV2BottomBinding implements ViewBinding {
    public final FrameLayout viewMonetizationOnboardingV2BottomRoot;
    private final FrameLayout rootView;

    private ViewMonetizationOnboardingV2BottomBinding(FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.viewMonetizationOnboardingV2BottomRoot = frameLayout2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewMonetizationOnboardingV2BottomBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static ViewMonetizationOnboardingV2BottomBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, so bind gets the layout
        // root rather than the parent. viewGroup must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.view_monetization_onboarding_v2_bottom, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ViewMonetizationOnboardingV2BottomBinding bind(View view) {
        if (view != null) {
            // Any view that is not a FrameLayout fails here with ClassCastException.
            FrameLayout frameLayout = (FrameLayout) view;
            return new ViewMonetizationOnboardingV2BottomBinding(frameLayout, frameLayout);
        }
        // Reached only for a null view.
        throw new NullPointerException("rootView");
    }
}
