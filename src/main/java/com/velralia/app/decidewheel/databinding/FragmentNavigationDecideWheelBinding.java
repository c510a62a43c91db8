/*
 * Declares the binding type for the navigation layout that holds the decide wheel, exposing its
 * DecideWheelView as a final field. The inflate overloads without a component use
 * DataBindingUtil's default component and delegate to the overloads that take one. Those call
 * inflateInternal with fragment_navigation_decide_wheel, while bind casts the superclass's result
 * for a view inflated from that layout.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.decidewheel.R;
import com.velralia.app.decidewheel.views.DecideWheelView;

public abstract class FragmentNavigationDecideWheelBinding extends ViewDataBinding {
  @NonNull
  public final DecideWheelView decideWheel;

  /**
   * decideWheel must already be located in the inflated tree by the subclass; _localFieldCount
   * sizes the superclass's table of observed fields.
   */
  protected FragmentNavigationDecideWheelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DecideWheelView decideWheel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.decideWheel = decideWheel;
  }

  @NonNull
  public static FragmentNavigationDecideWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentNavigationDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller must place the returned root.
    return ViewDataBinding.<FragmentNavigationDecideWheelBinding>inflateInternal(inflater, R.layout.fragment_navigation_decide_wheel, null, false, component);
  }

  @NonNull
  public static FragmentNavigationDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, keeping the parent and attach choice unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentNavigationDecideWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the overload above, this one accepts a null root; attachToRoot decides whether the
    // inflated view joins it.
    return ViewDataBinding.<FragmentNavigationDecideWheelBinding>inflateInternal(inflater, R.layout.fragment_navigation_decide_wheel, root, attachToRoot, component);
  }

  public static FragmentNavigationDecideWheelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentNavigationDecideWheelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_navigation_decide_wheel, the layout id
    // handed to the superclass bind.
    return (FragmentNavigationDecideWheelBinding)bind(component, view, R.layout.fragment_navigation_decide_wheel);
  }
}
