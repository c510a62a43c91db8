/*
 * View-data binding for the WhatsApp monetization onboarding layout. The static inflate and bind
 * methods build an instance through ViewDataBinding with the default binding component, and
 * setViewModel is abstract, so every instance comes from a subclass that implements it. The two
 * buttons are fixed when the binding is constructed, while mViewModel is the @Bindable variable
 * that getViewModel hands back.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.MonetizationOnboardingViewModel;

/**
 * Binding for fragment_whats_app_monetization_onboarding, with one variable, viewModel. The fields
 * are the views in that layout that have ids.
 */
public abstract class FragmentWhatsAppMonetizationOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button unlockStickersButton;

  /**
   * This constructor does not set it, so it starts out null here.
   */
  @Bindable
  protected MonetizationOnboardingViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the buttons land in final fields, so
   * they never change for this binding.
   */
  protected FragmentWhatsAppMonetizationOnboardingBinding(Object _bindingComponent, View _root, int
      _localFieldCount, Button cancelButton, Button unlockStickersButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.unlockStickersButton = unlockStickersButton;
  }

  public abstract void setViewModel(@Nullable MonetizationOnboardingViewModel viewModel);

  @Nullable
  public MonetizationOnboardingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true the inflated layout is added to root, so root may be null only when
    // attachToRoot is false.
    return ViewDataBinding.<FragmentWhatsAppMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_whats_app_monetization_onboarding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWhatsAppMonetizationOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the layout's root tag are not applied against any
    // container.
    return ViewDataBinding.<FragmentWhatsAppMonetizationOnboardingBinding>inflateInternal(inflater, R.layout.fragment_whats_app_monetization_onboarding, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWhatsAppMonetizationOnboardingBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_whats_app_monetization_onboarding layout.
    return (FragmentWhatsAppMonetizationOnboardingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_whats_app_monetization_onboarding);
  }
}
