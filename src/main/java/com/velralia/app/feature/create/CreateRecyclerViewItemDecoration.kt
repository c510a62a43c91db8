/*
 * Adds one fixed bottom gap under every row, the last included. The gap is read from a dimension
 * resource once at construction, and no other side gets an offset.
 */
package com.velralia.app.feature.create

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same space below every row of the create tab.
 */
class CreateRecyclerViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = context.resources.getDimensionPixelSize(R.dimen.create_item_space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, space)
    }
}
