/*
 * Typed access to the sticker pack screen layout: eight views and one bindable
 * StickerPackViewModel. Callers usually use the overloads without a component. These supply
 * DataBindingUtil's default component and call the deprecated overloads, which give
 * ViewDataBinding the fragment_sticker_pack layout id. Because setViewModel is abstract, inflate
 * and bind return a subclass that implements it, and getViewModel reads the protected field.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.widgets.EmojisView;
import com.velralia.app.widgets.FaceView;
import com.velralia.feature.stickerpacks.R;
import com.velralia.feature.stickerpacks.StickerPackViewModel;
import com.velralia.feature.stickerpacks.StickerpackExportButtonsView;

public abstract class FragmentStickerPackBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final StickerpackExportButtonsView buttonExportStickerPackToWhatsApp;

  @NonNull
  public final ImageView buttonStickerPackMenu;

  @NonNull
  public final EmojisView emojisView;

  @NonNull
  public final FaceView faceView;

  @NonNull
  public final LinearLayout shareStickerPack;

  @NonNull
  public final Toolbar stickerPackToolbar;

  @NonNull
  public final TextView textViewStickerPackName;

  /**
   * Returned by getViewModel; stays null until an implementation of setViewModel assigns it.
   */
  @Bindable
  protected StickerPackViewModel mViewModel;

  /**
   * The first three arguments go straight to ViewDataBinding; each view is stored unchanged in its
   * final field.
   */
  protected FragmentStickerPackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, StickerpackExportButtonsView buttonExportStickerPackToWhatsApp,
      ImageView buttonStickerPackMenu, EmojisView emojisView, FaceView faceView,
      LinearLayout shareStickerPack, Toolbar stickerPackToolbar, TextView textViewStickerPackName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.buttonExportStickerPackToWhatsApp = buttonExportStickerPackToWhatsApp;
    this.buttonStickerPackMenu = buttonStickerPackMenu;
    this.emojisView = emojisView;
    this.faceView = faceView;
    this.shareStickerPack = shareStickerPack;
    this.stickerPackToolbar = stickerPackToolbar;
    this.textViewStickerPackName = textViewStickerPackName;
  }

  /**
   * The concrete subclass decides how the model is stored; null is allowed.
   */
  public abstract void setViewModel(@Nullable StickerPackViewModel viewModel);

  @Nullable
  public StickerPackViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickerPackBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses this layout's id; root is only used for layout params unless attachToRoot is true.
    return ViewDataBinding.<FragmentStickerPackBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above with root null and attachToRoot false.
    return ViewDataBinding.<FragmentStickerPackBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for this layout's id is cast to this type.
    return (FragmentStickerPackBinding)bind(component, view, R.layout.fragment_sticker_pack);
  }
}
