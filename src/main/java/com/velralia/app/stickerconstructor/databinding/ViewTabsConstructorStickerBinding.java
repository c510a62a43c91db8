/*
 * Binds the tab strip and pager pair of the sticker constructor: an EmojisTabLayout and a
 * ViewPager2. inflate merges the layout into a non-null parent and binds that parent, so getRoot
 * returns the caller's view. bind finds the tab layout first and the pager second, and throws a
 * NullPointerException naming the first missing id, so any returned binding holds both. This class
 * only stores the two references; linking tabs to pager pages is left to its callers.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.velralia.app.stickerconstructor.R;
import com.velralia.app.widgets.EmojisTabLayout;

public final class ViewTabsConstructorStickerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final EmojisTabLayout tabLayoutStickerConstructorParts;

    @NonNull
    public final ViewPager2 viewPagerStickerConstructorParts;

    private ViewTabsConstructorStickerBinding(@NonNull View rootView,
            @NonNull EmojisTabLayout tabLayoutStickerConstructorParts,
            @NonNull ViewPager2 viewPagerStickerConstructorParts) {
        this.rootView = rootView;
        this.tabLayoutStickerConstructorParts = tabLayoutStickerConstructorParts;
        this.viewPagerStickerConstructorParts = viewPagerStickerConstructorParts;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent must exist because the layout's children are attached straight into it.
     */
    @NonNull
    public static ViewTabsConstructorStickerBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_tabs_constructor_sticker, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewTabsConstructorStickerBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first missing view; a missing tab layout means the pager is never
        // searched.
        missingId: {
            id = R.id.tabLayoutStickerConstructorParts;
            EmojisTabLayout tabLayoutStickerConstructorParts = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutStickerConstructorParts == null) {
                break missingId;
            }

            id = R.id.viewPagerStickerConstructorParts;
            ViewPager2 viewPagerStickerConstructorParts = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerStickerConstructorParts == null) {
                break missingId;
            }

            // Both references are non-null here, which is the only way a binding is built.
            return new ViewTabsConstructorStickerBinding(rootView, tabLayoutStickerConstructorParts, viewPagerStickerConstructorParts);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
