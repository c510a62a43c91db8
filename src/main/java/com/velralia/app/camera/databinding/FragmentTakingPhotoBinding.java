/*
 * Exposes the views of the photo-taking layout as final fields and offers static factories that
 * either inflate that layout or attach to a view that is already inflated. Every factory ends in
 * the Data Binding library. The inflate overloads reach inflateInternal with
 * R.layout.fragment_taking_photo, and the bind overloads reach the library's bind with the same
 * layout id. Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). A
 * subclass supplies the view references to the protected constructor, so each field is set once
 * and never changes.
 */
package com.velralia.app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.camera.R;
import com.velralia.app.camera.views.CameraView;
import com.velralia.app.widgets.MaskableFrameLayout;

/**
 * Declared abstract, so callers get instances only through the static factories below, which
 * return a concrete subclass.
 */
public abstract class FragmentTakingPhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonChangeCameraFacing;

  @NonNull
  public final TextView buttonMoveToLogin;

  @NonNull
  public final TextView buttonSkipTakingPhoto;

  @NonNull
  public final ImageButton buttonTakePhotoFromGallery;

  @NonNull
  public final MaskableFrameLayout cameraLayout;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView emotionHint;

  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft;

  @NonNull
  public final Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight;

  @NonNull
  public final FrameLayout frontCameraFlashLayout;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final FrameLayout imageButtonTakePhoto;

  @NonNull
  public final ImageView viewButtonTakePhotoCameraIcon;

  /**
   * _localFieldCount is handed straight to the base class and gives the number of observable
   * fields the binding tracks; the subclass in this package passes 0.
   */
  protected FragmentTakingPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonChangeCameraFacing, TextView buttonMoveToLogin, TextView buttonSkipTakingPhoto,
      ImageButton buttonTakePhotoFromGallery, MaskableFrameLayout cameraLayout, CameraView cameraView,
      TextView emotionHint, Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineLeft,
      Guideline fragmentTakePhotoImageviewEmojiMaskGuidlineRight,
      FrameLayout frontCameraFlashLayout, ImageButton imageButtonBack,
      FrameLayout imageButtonTakePhoto, ImageView viewButtonTakePhotoCameraIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChangeCameraFacing = buttonChangeCameraFacing;
    this.buttonMoveToLogin = buttonMoveToLogin;
    this.buttonSkipTakingPhoto = buttonSkipTakingPhoto;
    this.buttonTakePhotoFromGallery = buttonTakePhotoFromGallery;
    this.cameraLayout = cameraLayout;
    this.cameraView = cameraView;
    this.emotionHint = emotionHint;
    this.fragmentTakePhotoImageviewEmojiMaskGuidlineLeft = fragmentTakePhotoImageviewEmojiMaskGuidlineLeft;
    this.fragmentTakePhotoImageviewEmojiMaskGuidlineRight = fragmentTakePhotoImageviewEmojiMaskGuidlineRight;
    this.frontCameraFlashLayout = frontCameraFlashLayout;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonTakePhoto = imageButtonTakePhoto;
    this.viewButtonTakePhotoCameraIcon = viewButtonTakePhotoCameraIcon;
  }

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML are not resolved against
    // any container; use the three-argument overload when the parent is known.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows the LayoutInflater.inflate contract: root supplies layout params, and the tree is
    // added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both four-argument paths end here; the component goes to the library unchanged and may be
    // null, as the annotation allows.
    return ViewDataBinding.<FragmentTakingPhotoBinding>inflateInternal(inflater, R.layout.fragment_taking_photo, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentTakingPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<FragmentTakingPhotoBinding>inflateInternal(inflater, R.layout.fragment_taking_photo, null, false, component);
  }

  @NonNull
  public static FragmentTakingPhotoBinding bind(@NonNull View view) {
    // Meant for a view that is already the root of the fragment_taking_photo layout, for example
    // one inflated elsewhere and then bound.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakingPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the library's bind returns the base ViewDataBinding type.
    return (FragmentTakingPhotoBinding)bind(component, view, R.layout.fragment_taking_photo);
  }
}
