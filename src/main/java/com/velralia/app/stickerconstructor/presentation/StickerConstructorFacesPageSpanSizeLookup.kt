/*
 * Tells a GridLayoutManager how many columns each adapter position spans, using the view type that
 * the page view's adapter reports.
 */
package com.velralia.app.stickerconstructor.presentation

import androidx.recyclerview.widget.GridLayoutManager

// Faces and headers take the whole row, each emotion takes a single cell.
class StickerConstructorFacesPageSpanSizeLookup(
    private val pageView: StickerConstructorFacesPageView,
    private val spanCount: Int,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // The when has no else, so a new ItemViewType must be mapped here; with spanCount 4, four
        // emotions share one row.
        return when (pageView.recyclerViewAdapter.getItemViewTypeEnum(position)) {
            StickerConstructorFacesPageAdapter.ItemViewType.Emotion -> 1
            StickerConstructorFacesPageAdapter.ItemViewType.Faces -> spanCount
            StickerConstructorFacesPageAdapter.ItemViewType.Header -> spanCount
        }
    }
}
