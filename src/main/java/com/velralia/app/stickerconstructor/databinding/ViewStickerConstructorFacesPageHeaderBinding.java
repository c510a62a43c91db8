/*
 * Binds a faces page header layout with a single caption TextView. inflate merges the layout into
 * a non-null parent and binds that parent. bind finds headerCaption under the given root or throws
 * a NullPointerException whose message names that id.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorFacesPageHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Any TextView subclass at this id satisfies the lookup; another class throws
     * ClassCastException in bind.
     */
    @NonNull
    public final TextView headerCaption;

    private ViewStickerConstructorFacesPageHeaderBinding(@NonNull View rootView,
            @NonNull TextView headerCaption) {
        this.rootView = rootView;
        this.headerCaption = headerCaption;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStickerConstructorFacesPageHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The null check gives a clear parent message before the inflater runs.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_faces_page_header, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewStickerConstructorFacesPageHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.headerCaption;
            TextView headerCaption = ViewBindings.findChildViewById(rootView, id);
            if (headerCaption == null) {
                break missingId;
            }

            return new ViewStickerConstructorFacesPageHeaderBinding(rootView, headerCaption);
        }
        // With one lookup, the resource named here is always headerCaption.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
