/*
 * Wraps the emotion cell layout, which exposes no child views by id, so the binding records only
 * its root. inflate merges the layout into a required parent and binds that parent; bind accepts
 * any non-null view without further checks.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorEmotionCellBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ViewStickerConstructorEmotionCellBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStickerConstructorEmotionCellBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_sticker_constructor_emotion_cell, parent);
        return bind(parent);
    }

    /**
     * With no child ids to resolve, the only failure is a null rootView.
     */
    @NonNull
    public static ViewStickerConstructorEmotionCellBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ViewStickerConstructorEmotionCellBinding(rootView);
    }
}
