/*
 * Declares the typed handle to the fragment_monetization_onboarding_v3 layout, got from inflate or
 * bind. Both go through the data binding library's ViewDataBinding with the default binding
 * component, and because this class is abstract they return an instance of a concrete subclass
 * that fills the view fields. The fields are final and assigned once in the constructor, so a
 * binding keeps pointing at the views of the layout it was made from. getViewModel reads
 * mViewModel here, while setViewModel is left to the subclass, which also marks the binding dirty
 * and schedules a rebind.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;
import com.velralia.app.monetization.MonetizationOnboardingPriceCardView;
import com.velralia.app.widgets.CirclePagerIndicatorView;

/**
 * Binding for fragment_monetization_onboarding_v3, with one variable, viewModel. The fields are the
 * views in that layout that have ids.
 */
public abstract class FragmentMonetizationOnboardingV3Binding extends ViewDataBinding {
  @NonNull
  public final TextView textViewContinueWithoutSubscription;

  @NonNull
  public final TextView unlockStickers;

  /**
   * The check views are typed as plain View, so only View methods are available on them without a
   * cast.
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
   * viewPageIndicator and viewPagerBanners are separate views; this binding does not link them, so
   * any paging link between them is made by the code that uses the binding.
   */
  @NonNull
  public final CirclePagerIndicatorView viewPageIndicator;

  @NonNull
  public final ViewPager2 viewPagerBanners;

  /**
   * viewPriceCardN, viewCheckPriceCardN and viewShadowPriceCardN share the index N from 1 to 3, so
   * picking a card by index means picking all three views with that number.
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
  protected FragmentMonetizationOnboardingV3Binding(Object _bindingComponent, View _root, int
      _localFieldCount, TextView textViewContinueWithoutSubscription, TextView unlockStickers, View
      viewCheckPriceCard1, View viewCheckPriceCard2, View viewCheckPriceCard3, TextView viewClose,
      CirclePagerIndicatorView viewPageIndicator, ViewPager2 viewPagerBanners,
      MonetizationOnboardingPriceCardView viewPriceCard1, MonetizationOnboardingPriceCardView
      viewPriceCard2, MonetizationOnboardingPriceCardView viewPriceCard3, View viewShadowPriceCard1,
      View viewShadowPriceCard2, View viewShadowPriceCard3) {
    // The base class takes the root view and the watched-field count first, and only then are the
    // view fields assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewContinueWithoutSubscription = textViewContinueWithoutSubscription;
    this.unlockStickers = unlockStickers;
    this.viewCheckPriceCard1 = viewCheckPriceCard1;
    this.viewCheckPriceCard2 = viewCheckPriceCard2;
    this.viewCheckPriceCard3 = viewCheckPriceCard3;
    this.viewClose = viewClose;
    this.viewPageIndicator = viewPageIndicator;
    this.viewPagerBanners = viewPagerBanners;
    this.viewPriceCard1 = viewPriceCard1;
    this.viewPriceCard2 = viewPriceCard2;
    this.viewPriceCard3 = viewPriceCard3;
    this.viewShadowPriceCard1 = viewShadowPriceCard1;
    this.viewShadowPriceCard2 = viewShadowPriceCard2;
    this.viewShadowPriceCard3 = viewShadowPriceCard3;
  }

  /**
   * Implementations store the value in mViewModel, which getViewModel then returns; null is
   * allowed by the annotation.
   */
  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  /**
   * Returns what setViewModel last stored, or null if it has not been called.
   */
  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false root only supplies
   * layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV3Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v3, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the returned root view to a
   * hierarchy itself.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV3Binding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentMonetizationOnboardingV3Binding>inflateInternal(inflater, R.layout.fragment_monetization_onboarding_v3, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one, with the same default
   * binding component as the inflate methods.
   */
  @NonNull
  public static FragmentMonetizationOnboardingV3Binding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_monetization_onboarding_v3 layout.
    return (FragmentMonetizationOnboardingV3Binding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_monetization_onboarding_v3);
  }
}
