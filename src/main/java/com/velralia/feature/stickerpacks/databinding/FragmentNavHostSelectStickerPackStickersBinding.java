/*
 * Typed access to the sticker pack sticker-selection host layout: seven views plus two bindable
 * view models. The inflate and bind overloads without a component fill in DataBindingUtil's
 * default component and call the deprecated overloads. Those overloads pass this layout's resource
 * id to ViewDataBinding. The class is abstract, so the object returned is a subclass that
 * implements the two setters, while the getters here read the protected fields.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.widgets.FaceView;
import com.velralia.feature.stickerpacks.CreateStickerPackFriendsListView;
import com.velralia.feature.stickerpacks.CreateStickerPackViewModel;
import com.velralia.feature.stickerpacks.R;
import com.velralia.feature.stickerpacks.SelectStickerPackStickersNavHostViewModel;
import com.velralia.feature.stickerpacks.StickerPackNameView;

public abstract class FragmentNavHostSelectStickerPackStickersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final Button buttonCreateStickerPack;

  @NonNull
  public final FaceView faceView;

  @NonNull
  public final CreateStickerPackFriendsListView friendFacesList;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final StickerPackNameView stickerPackName;

  @NonNull
  public final Toolbar stickerPackToolbar;

  /**
   * Read by getViewModel; stays null until an implementation of setViewModel assigns it.
   */
  @Bindable
  protected SelectStickerPackStickersNavHostViewModel mViewModel;

  /**
   * Read by getViewModelCreateStickerPack; stays null until its setter assigns it.
   */
  @Bindable
  protected CreateStickerPackViewModel mViewModelCreateStickerPack;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. Each view
   * argument is stored as given, so callers reach the views without findViewById.
   */
  protected FragmentNavHostSelectStickerPackStickersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow, Button buttonCreateStickerPack, FaceView faceView,
      CreateStickerPackFriendsListView friendFacesList, ConstraintLayout mainLayout,
      StickerPackNameView stickerPackName, Toolbar stickerPackToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.buttonCreateStickerPack = buttonCreateStickerPack;
    this.faceView = faceView;
    this.friendFacesList = friendFacesList;
    this.mainLayout = mainLayout;
    this.stickerPackName = stickerPackName;
    this.stickerPackToolbar = stickerPackToolbar;
  }

  /**
   * Left to the concrete subclass; the annotation allows null.
   */
  public abstract void setViewModel(@Nullable SelectStickerPackStickersNavHostViewModel viewModel);

  @Nullable
  public SelectStickerPackStickersNavHostViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModelCreateStickerPack(
      @Nullable CreateStickerPackViewModel viewModelCreateStickerPack);

  @Nullable
  public CreateStickerPackViewModel getViewModelCreateStickerPack() {
    return mViewModelCreateStickerPack;
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout params.
    return ViewDataBinding.<FragmentNavHostSelectStickerPackStickersBinding>inflateInternal(inflater, R.layout.fragment_nav_host_select_sticker_pack_stickers, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentNavHostSelectStickerPackStickersBinding>inflateInternal(inflater, R.layout.fragment_nav_host_select_sticker_pack_stickers, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNavHostSelectStickerPackStickersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view by this layout's id and casts the result to this type.
    return (FragmentNavHostSelectStickerPackStickersBinding)bind(component, view, R.layout.fragment_nav_host_select_sticker_pack_stickers);
  }
}
