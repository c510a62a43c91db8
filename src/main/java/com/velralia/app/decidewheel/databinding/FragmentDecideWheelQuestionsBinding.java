/*
 * Declares the binding type for the questions-list fragment layout: it exposes the layout's
 * RecyclerView and Toolbar as final fields and offers static factories. Overloads without a
 * component argument pass DataBindingUtil's default component to the matching overloads that take
 * one. Those inflate fragment_decide_wheel_questions through inflateInternal, or, in bind, cast
 * the superclass's result for a view that is already inflated.
 */
package com.velralia.app.decidewheel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velralia.app.decidewheel.R;

public abstract class FragmentDecideWheelQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Subclasses pass in views already located in the inflated tree; _localFieldCount sizes the
   * superclass's table of observed fields.
   */
  protected FragmentDecideWheelQuestionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<FragmentDecideWheelQuestionsBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel_questions, null, false, component);
  }

  @NonNull
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentDecideWheelQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Here root may be null even though the public overload above requires one; attachToRoot
    // decides whether the inflated view is added to it.
    return ViewDataBinding.<FragmentDecideWheelQuestionsBinding>inflateInternal(inflater, R.layout.fragment_decide_wheel_questions, root, attachToRoot, component);
  }

  public static FragmentDecideWheelQuestionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentDecideWheelQuestionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_decide_wheel_questions, the layout id
    // passed to the superclass bind.
    return (FragmentDecideWheelQuestionsBinding)bind(component, view, R.layout.fragment_decide_wheel_questions);
  }
}
