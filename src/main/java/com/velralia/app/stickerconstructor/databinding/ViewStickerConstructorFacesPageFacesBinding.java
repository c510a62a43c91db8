/*
 * Binds a faces list layout that holds just a RecyclerView, merged into a caller's parent. It
 * looks up the same id name, recyclerViewFaces, as the faces page binding, but each binding
 * searches only under its own root. inflate requires parent and binds it; bind throws a
 * NullPointerException naming the id if the list is absent.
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

public final class ViewStickerConstructorFacesPageFacesBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final RecyclerView recyclerViewFaces;

    private ViewStickerConstructorFacesPageFacesBinding(@NonNull View rootView,
            @NonNull RecyclerView recyclerViewFaces) {
        this.rootView = rootView;
        this.recyclerViewFaces = recyclerViewFaces;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Adds the layout's views to parent at once and returns a binding rooted at parent.
     */
    @NonNull
    public static ViewStickerConstructorFacesPageFacesBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_faces_page_faces, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorFacesPageFacesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerViewFaces;
            RecyclerView recyclerViewFaces = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFaces == null) {
                break missingId;
            }

            return new ViewStickerConstructorFacesPageFacesBinding(rootView, recyclerViewFaces);
        }
        // Only reached when the single lookup fails, so the message always names
        // recyclerViewFaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
