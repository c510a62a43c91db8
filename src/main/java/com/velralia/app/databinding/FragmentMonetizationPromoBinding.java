/*
 * Exposes the views of the monetization promo layout as final fields, along with a bindable
 * MonetizationPromoViewModel. Static factories either inflate that layout or attach to a view that
 * already exists. The inflate overloads end in inflateInternal with
 * R.layout.fragment_monetization_promo, and the bind overloads end in the library's bind with the
 * same id. Overloads without a component pass DataBindingUtil.getDefaultComponent(). A subclass
 * stores the view model through the abstract setViewModel, and getViewModel reads it back.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.R;
import com.velralia.app.monetization.MonetizationPromoViewModel;
import com.velralia.app.widgets.CirclePagerIndicatorView;

/**
 * Abstract, so how the view model is applied to the views is defined by the concrete subclass that
 * the factories return.
 */
public abstract class FragmentMonetizationPromoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badge;

  /**
   * Both guideline fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View buttonBottomGuideline;

  @NonNull
  public final View buttonTopGuideline;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView freeTrialPeriod;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textViewDiscount;

  @NonNull
  public final TextView textViewPriceNew;

  @NonNull
  public final TextView textViewPriceOld;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button unlockStickers;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final CirclePagerIndicatorView viewPagerIndicator;

  @Bindable
  protected MonetizationPromoViewModel mViewModel;

  protected FragmentMonetizationPromoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView badge, View buttonBottomGuideline, View buttonTopGuideline,
      ImageView close, TextView freeTrialPeriod, TextView subtitle, TextView textViewDiscount,
      TextView textViewPriceNew, TextView textViewPriceOld, TextView title, Button unlockStickers,
      ViewPager2 viewPager, CirclePagerIndicatorView viewPagerIndicator) {
    // Every view reference comes from the subclass after it has mapped the inflated tree; the
    // fields are final, so they stay fixed for the binding's whole life.
    super(_bindingComponent, _root, _localFieldCount);
    this.badge = badge;
    this.buttonBottomGuideline = buttonBottomGuideline;
    this.buttonTopGuideline = buttonTopGuideline;
    this.close = close;
    this.freeTrialPeriod = freeTrialPeriod;
    this.subtitle = subtitle;
    this.textViewDiscount = textViewDiscount;
    this.textViewPriceNew = textViewPriceNew;
    this.textViewPriceOld = textViewPriceOld;
    this.title = title;
    this.unlockStickers = unlockStickers;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  /**
   * Accepts null, which clears the model held by the binding.
   */
  public abstract void setViewModel(@Nullable MonetizationPromoViewModel viewModel);

  @Nullable
  public MonetizationPromoViewModel getViewModel() {
    // Returns null until a model has been stored, because mViewModel has no initial value.
    return mViewModel;
  }

  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent container and does not attach the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both four-argument inflate forms end here; root and attachToRoot follow the
    // LayoutInflater.inflate rules.
    return ViewDataBinding.<FragmentMonetizationPromoBinding>inflateInternal(inflater, R.layout.fragment_monetization_promo, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMonetizationPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null root with attachToRoot false.
    return ViewDataBinding.<FragmentMonetizationPromoBinding>inflateInternal(inflater, R.layout.fragment_monetization_promo, null, false, component);
  }

  @NonNull
  public static FragmentMonetizationPromoBinding bind(@NonNull View view) {
    // Meant for a view that is already the root of the fragment_monetization_promo layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMonetizationPromoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the library's bind returns ViewDataBinding.
    return (FragmentMonetizationPromoBinding)bind(component, view, R.layout.fragment_monetization_promo);
  }
}
