/*
 * Binds the faces page layout, giving typed access to a decoration view and the RecyclerView that
 * lists faces. inflate merges the layout into a required parent and binds that parent. bind checks
 * lineDecoration first, then recyclerViewFaces, and throws a NullPointerException naming whichever
 * is missing first.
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

public final class ViewStickerConstructorFacesPageBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Typed only as View, so any view class at this id is accepted.
     */
    @NonNull
    public final View lineDecoration;

    @NonNull
    public final RecyclerView recyclerViewFaces;

    private ViewStickerConstructorFacesPageBinding(@NonNull View rootView,
            @NonNull View lineDecoration, @NonNull RecyclerView recyclerViewFaces) {
        this.rootView = rootView;
        this.lineDecoration = lineDecoration;
        this.recyclerViewFaces = recyclerViewFaces;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStickerConstructorFacesPageBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_faces_page, parent);
        // parent becomes the binding's root because the inflated views were added to it.
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorFacesPageBinding bind(@NonNull View rootView) {
        int id;
        // A break here skips the constructor and reaches the error path with id set to the view
        // that was not found.
        missingId: {
            id = R.id.lineDecoration;
            View lineDecoration = ViewBindings.findChildViewById(rootView, id);
            if (lineDecoration == null) {
                break missingId;
            }

            id = R.id.recyclerViewFaces;
            RecyclerView recyclerViewFaces = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFaces == null) {
                break missingId;
            }

            return new ViewStickerConstructorFacesPageBinding(rootView, lineDecoration, recyclerViewFaces);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
