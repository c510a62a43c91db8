/*
 * Binds the background selector screen layout, a ConstraintLayout root holding a RecyclerView, to
 * typed fields. inflate always inflates without attaching, attaches the root itself only when
 * asked, and then passes the view to bind. bind finds the child by id and throws if it is missing,
 * so a returned binding always has a non-null recyclerView.
 */
package com.velralia.feature.backgroundselector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.backgroundselector.R;

public final class FragmentBackgroundSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBackgroundSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the inflater use the parent's layout params. Attaching happens on
    // the next step only when attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_background_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundSelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the view passed in is this layout's ConstraintLayout root; a root of any
      // other type throws ClassCastException.
      return new FragmentBackgroundSelectorBinding((ConstraintLayout) rootView, recyclerView);
    }
    // getResourceName turns the id that was not found into its package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
