/*
 * Fills itself with a white, horizontally scrolling RecyclerView whose adapter is supplied later
 * through setAdapter. ItemDecoration sets the spacing between items. Only a Context constructor
 * exists, so this view is created in code rather than inflated from a layout.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R

class FabFaceSelectorView : FrameLayout {
    private val recyclerView: RecyclerView

    constructor(context: Context) : super(context) {
        setBackgroundColor(Color.WHITE)

        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(ItemDecoration(context))

        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(recyclerView, params)
    }

    /**
     * Without an adapter, the list shows nothing, and ItemDecoration adds no offsets.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.adapter = adapter
    }

    private class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Gap placed to the right of every item except the last.
         */
        private val horizontalSpacingBetweenItems = context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_list_item_padding)
        /**
         * Used above and below every item, at the far left of the first item and at the far right
         * of the last.
         */
        private val padding = context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_list_item_margin)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = parent.adapter?.itemCount ?: 0
            // With no adapter or no items, outRect stays as RecyclerView passed it.
            if (itemCount == 0) return

            // For a view being removed, this can be RecyclerView.NO_POSITION, which falls to the
            // else branch.
            val childPosition = parent.getChildAdapterPosition(view)

            // Example with 3 items, padding 8 and spacing 4: item 0 gets left 8, right 4; item 1
            // gets left 0, right 4; item 2 gets left 0, right 8. A single item matches this first
            // branch, so its right side gets the spacing rather than the padding.
            if (childPosition == 0) {
                outRect.set(
                    padding,
                    padding,
                    horizontalSpacingBetweenItems,
                    padding
                )
            } else if (childPosition == itemCount - 1) {
                outRect.set(
                    0,
                    padding,
                    padding,
                    padding
                )
            }
            else {
                outRect.set(
                    0,
                    padding,
                    horizontalSpacingBetweenItems,
                    padding
                )
            }
        }
    }
}
