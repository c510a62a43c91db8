package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The faces page's grid: the faces row and the headers take the whole row, each emotion one cell.
 */
class FacesLayoutManager(
    context: Context,
    spanCount: Int,
    pageView: StickerConstructorFacesPageView
) : GridLayoutManager(context, spanCount) {

    init {
        spanSizeLookup = StickerConstructorFacesPageSpanSizeLookup(pageView, spanCount)
    }
}
