/*
 * Binds a layout whose only exposed view is its root FrameLayout: bind performs no child lookups
 * and stores that same FrameLayout both as rootView and as fragmentMonetizationOnboardingRoot, so
 * the two fields always refer to one view.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class FragmentMonetizationOnboardingBinding implements ViewBinding {
    public final FrameLayout fragmentMonetizationOnboardingRoot;
    private final FrameLayout rootView;

    private FragmentMonetizationOnboardingBinding(FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.fragmentMonetizationOnboardingRoot = frameLayout2;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FragmentMonetizationOnboardingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    /**
     * attachToRoot is always false here; when attachToParent is true the new view is added to
     * viewGroup explicitly before binding.
     */
    public static FragmentMonetizationOnboardingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_monetization_onboarding, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentMonetizationOnboardingBinding bind(View view) {
        // A null view is rejected with a NullPointerException whose message is rootView; a view
        // that is not a FrameLayout fails the cast instead.
        if (view != null) {
            FrameLayout frameLayout = (FrameLayout) view;
            return new FragmentMonetizationOnboardingBinding(frameLayout, frameLayout);
        }
        throw new NullPointerException("rootView");
    }
}
