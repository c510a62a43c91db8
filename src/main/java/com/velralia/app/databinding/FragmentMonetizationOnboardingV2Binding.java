/*
 * Declares the typed handle to the fragment_monetization_onboarding_v2 layout, got from inflate or
 * bind. Both go through the data binding library's ViewDataBinding with the default binding
 * component, and since this class is abstract they return an instance of a concrete subclass that
 * fills the view fields. The fields are final and set once in the constructor, so a binding keeps
 * pointing at the views of the one layout it was made from. The view model lives in mViewModel:
 * getViewModel reads it here, while setViewModel belongs to the subclass, which also marks the
 * binding dirty and schedules a rebind.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;
import com.velralia.app.monetization.MonetizationOnboardingPriceCardView;

/**
 * Binding for fragment_monetization_onboarding_v2, with one variable, viewModel. The fields are the
 * views in that layout that have ids; bottomLayout and bottomLayoutAlt are included layouts.
 */
public abstract class FragmentMonetizationOnboardingV2Binding extends ViewDataBinding {
  /**
   * bottomLayout and bottomLayoutAlt have the same type,
   * ViewMonetizationOnboardingV2BottomBinding, one for each included copy of that bottom layout,
   * so code that updates the bottom area may need to handle both.
   */
  @NonNull
  public final ViewMonetizationOnboardingV2BottomBinding bottomLayout;

  @NonNull
  public final ViewMonetizationOnboardingV2BottomBinding bottomLayoutAlt;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView textViewContinueWithoutSubscription;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final ImageView topLayoutBottomPick;

  @NonNull
  public final ImageView topLayoutGradientBackground;

  @NonNull
  public final TextView unlockStickers;

  /**
   * The check views are typed as plain View, so only View methods such as visibility are available
   * on them without a cast.
   */
  @NonNull
  public final View viewCheckPriceCard1;

  @NonNull
  public final View viewCheckPriceCard2;

  @NonNull
  public final View viewCheckPriceCard3;

  @NonNull
  public final TextView viewClose;

  /**
   * The price cards come in triples with the check and shadow views: viewPriceCardN,
   * viewCheckPriceCardN and viewShadowPriceCardN share the index N from 1 to 3, so picking a card
   * by index means picking all three views with that number.
   */
  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard1;

  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard2;

  @NonNull
  public final MonetizationOnboardingPriceCardView viewPriceCard3;

  @NonNull
  public final View viewShadowPriceCard1;

  @NonNull
  public final View viewShadowPriceCard2;

  @NonNull
  public final View viewShadowPriceCard3;

  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The view arguments
   * fill the final fields in the same order.
   */
  protected FragmentMonetizationOnboardingV2Binding(Object _bindingComponent, View _root, int
      _localFieldCount, ViewMonetizationOnboardingV2BottomBinding bottomLayout,
      ViewMonetizationOnboardingV2BottomBinding bottomLayoutAlt, FrameLayout container, TextView
      textViewContinueWithoutSubscription, FrameLayout topLayout, ImageView topLayoutBottomPick,
      ImageView topLayoutGradientBackground, TextView unlockStickers, View viewCheckPriceCard1, View
      viewCheckPriceCard2, View viewCheckPriceCard3, TextView viewClose,
      MonetizationOnboardingPriceCardView viewPriceCard1, MonetizationOnboardingPriceCardView
      viewPriceCard2, MonetizationOnboardingPriceCardView viewPriceCard3, View viewShadowPriceCard1,
      View viewShadowPriceCard2, View viewShadowPriceCard3) {
    // The base class takes the root view and the watched-field count first, as Java requires, and
    // only then are the view fields assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.bottomLayoutAlt = bottomLayoutAlt;
    this.container = container;
    this.textViewContinueWithoutSubscription = textViewContinueWithoutSubscription;
    this.topLayout = topLayout;
    this.topLayoutBottomPick = topLayoutBottomPick;
    this.topLayoutGradientBackground = topLayoutGradientBackground;
    this.unlockStickers = unlockStickers;
    this.viewCheckPriceCard1 = viewCheckPriceCard1;
    this.viewCheckPriceCard2 = viewCheckPriceCard2;
    this.viewCheckPriceCard3 = viewCheckPriceCard3;
    this.viewClose = viewClose;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
    this.viewPriceCard3 = viewPriceCard3;
    this.viewShadowPriceCard1 = viewShadowPriceCard1;
    this.viewShadowPriceCard2 = viewShadowPriceCard2;
    this.viewShadowPriceCard3 = viewShadowPriceCard3;
  }

  /**
   * Implementations store the value in mViewModel, which getViewModel then returns; a null
   * argument is allowed by the annotation.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, or null if it has not been called yet.
   */
  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the layout with root as parent; with attachToRoot true the new view is added to root,
   * with false root only supplies layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV2Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v2, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV2Binding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV2Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v2, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one, using the same default
   * binding component as both inflate methods.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV2Binding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_monetization_onboarding_v2 layout.
    return (FragmentMonetizationOnboardingV2Binding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_monetization_onboarding_v2);
  }
}
