/*
 * Typed access to the sticker pack name editor layout: an EditText for the name, a save
 * ImageButton, a clear ImageView and a Toolbar. Unlike the other sticker pack bindings in this
 * document, it declares no bindable view model and no setter, so callers use only the view fields.
 * The overloads without a component add DataBindingUtil's default component and call the
 * deprecated ones. Those pass the fragment_sticker_pack_name_editor id to ViewDataBinding.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velralia.feature.stickerpacks.R;

public abstract class FragmentStickerPackNameEditorBinding extends ViewDataBinding {
  @NonNull
  public final EditText editTextStickerPackName;

  @NonNull
  public final ImageButton imageButtonSaveStickerPackName;

  @NonNull
  public final ImageView imageClearStickerPackName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The binding component, root and local field count go to ViewDataBinding; the four views are
   * stored as given.
   */
  protected FragmentStickerPackNameEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText editTextStickerPackName,
      ImageButton imageButtonSaveStickerPackName, ImageView imageClearStickerPackName,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editTextStickerPackName = editTextStickerPackName;
    this.imageButtonSaveStickerPackName = imageButtonSaveStickerPackName;
    this.imageClearStickerPackName = imageClearStickerPackName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the view is added to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStickerPackNameEditorBinding bind(@NonNull View view) {
    // Binds a view inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated view.
    return ViewDataBinding.<FragmentStickerPackNameEditorBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack_name_editor, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackNameEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument overload with root null and attachToRoot false.
    return ViewDataBinding.<FragmentStickerPackNameEditorBinding>inflateInternal(inflater, R.layout.fragment_sticker_pack_name_editor, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentStickerPackNameEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for this layout's id to this type.
    return (FragmentStickerPackNameEditorBinding)bind(component, view, R.layout.fragment_sticker_pack_name_editor);
  }
}
