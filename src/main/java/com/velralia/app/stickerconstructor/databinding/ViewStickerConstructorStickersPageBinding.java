/*
 * Binds the stickers page layout, whose only looked-up view is the RecyclerView of emojis. inflate
 * adds the layout into a required parent and binds that parent as root. bind finds the list by id
 * and throws a NullPointerException with the resource name if it is absent.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorStickersPageBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Found by id among the views below the root.
     */
    @NonNull
    public final RecyclerView viewConstructorPageEmojis;

    private ViewStickerConstructorStickersPageBinding(@NonNull View rootView,
            @NonNull RecyclerView viewConstructorPageEmojis) {
        this.rootView = rootView;
        this.viewConstructorPageEmojis = viewConstructorPageEmojis;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStickerConstructorStickersPageBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The inflated views join parent directly, which is why bind receives parent.
        inflater.inflate(R.layout.view_sticker_constructor_stickers_page, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorStickersPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.view_constructor_page_emojis;
            RecyclerView viewConstructorPageEmojis = ViewBindings.findChildViewById(rootView, id);
            if (viewConstructorPageEmojis == null) {
                break missingId;
            }

            return new ViewStickerConstructorStickersPageBinding(rootView, viewConstructorPageEmojis);
        }
        // Only one lookup exists, so this always reports view_constructor_page_emojis.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
