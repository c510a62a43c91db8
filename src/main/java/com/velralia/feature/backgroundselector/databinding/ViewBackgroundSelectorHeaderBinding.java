/*
 * Binds a layout whose root view is itself the header TextView, so getRoot() and textViewHeader
 * return the same object. inflate follows the same inflate-then-optionally-attach path as the
 * other bindings. bind only casts the root, because there is no child to look up.
 */
package com.velralia.feature.backgroundselector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.feature.backgroundselector.R;

public final class ViewBackgroundSelectorHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewHeader;

  private ViewBackgroundSelectorHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_background_selector_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding bind(@NonNull View rootView) {
    // Takes the place of a child lookup: a null view fails here with a NullPointerException whose
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView textViewHeader = (TextView) rootView;

    return new ViewBackgroundSelectorHeaderBinding((TextView) rootView, textViewHeader);
  }
}
