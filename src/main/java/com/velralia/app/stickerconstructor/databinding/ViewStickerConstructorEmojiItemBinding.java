/*
 * Binds the emoji item layout's two views, a circular image and a progress frame, to final fields
 * so callers need no id lookups. `inflate` adds the layout straight into the given parent and then
 * calls `bind` on that parent. `bind` looks up each child by id and throws if either is absent, so
 * a returned binding always holds both views.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stickerconstructor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public final class ViewStickerConstructorEmojiItemBinding implements ViewBinding {
  /**
   * Whatever view `bind` received; after `inflate` this is the parent passed in, not a separate
   * inflated root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CircleImageView viewConstructorStickerEmojiItemImage;

  @NonNull
  public final FrameLayout viewConstructorStickerEmojiProgress;

  private ViewStickerConstructorEmojiItemBinding(@NonNull View rootView,
      @NonNull CircleImageView viewConstructorStickerEmojiItemImage,
      @NonNull FrameLayout viewConstructorStickerEmojiProgress) {
    this.rootView = rootView;
    this.viewConstructorStickerEmojiItemImage = viewConstructorStickerEmojiItemImage;
    this.viewConstructorStickerEmojiProgress = viewConstructorStickerEmojiProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerConstructorEmojiItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added directly into parent, so a null parent is rejected here with
    // the message "parent".
    Objects.requireNonNull(parent, "parent");
    // With a parent and no attach flag, the inflater attaches the new views to parent, which is
    // why `bind` then searches parent.
    inflater.inflate(R.layout.view_sticker_constructor_emoji_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorEmojiItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.view_constructor_sticker_emoji_item_image;
      CircleImageView viewConstructorStickerEmojiItemImage = ViewBindings.findChildViewById(rootView, id);
      if (viewConstructorStickerEmojiItemImage == null) {
        break missingId;
      }

      id = R.id.view_constructor_sticker_emoji_progress;
      FrameLayout viewConstructorStickerEmojiProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewConstructorStickerEmojiProgress == null) {
        break missingId;
      }

      // Reached only when both lookups found their views.
      return new ViewStickerConstructorEmojiItemBinding(rootView,
          viewConstructorStickerEmojiItemImage, viewConstructorStickerEmojiProgress);
    }
    // Turns the failing numeric id into its resource name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
