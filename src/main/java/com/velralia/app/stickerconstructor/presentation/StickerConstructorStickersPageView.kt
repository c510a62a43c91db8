/*
 * Shows stickers in a grid. Init inflates the page, builds a GridLayoutManager with a span count
 * from ConstructorItemsSizeUtils, and adds a first-row padding decoration and the stickers
 * adapter. The adapter reports clicks to a private forwarder, which passes them to the public
 * listener. setData refills the adapter and scrolls to the selected sticker.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.ConstructorItemsSizeUtils
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Sticker

class StickerConstructorStickersPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Adds top padding to the items of the first grid row.
    private class ItemDecoration(resources: Resources, private val spanCount: Int) :
        RecyclerView.ItemDecoration() {

        private val gridTopPadding = resources.getDimensionPixelSize(
            R.dimen.view_sticker_constructor_grid_top_padding
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // Integer division maps a position to its row: with 4 spans, positions 0 to 3 are row
            // 0 and position 5 is row 1; NO_POSITION (-1) also gives 0.
            val itemRowIndex = itemPosition / spanCount

            if (itemRowIndex == 0) {
                // Other rows keep the zero offsets that RecyclerView passes in.
                outRect.set(0, gridTopPadding, 0, 0)
            }
        }
    }

    interface Listener : StickerConstructorStickersAdapter.Listener

    private val recyclerViewEmojis: RecyclerView

    /**
     * The adapter holds this fixed forwarder, so listener can be replaced at any time; a click
     * while it is null is dropped.
     */
    private val adapterListener = object : StickerConstructorStickersAdapter.Listener {
        override fun onStickerClick(stickerIndex: Int) {
            listener?.onStickerClick(stickerIndex)
        }
    }

    private val adapter = StickerConstructorStickersAdapter(adapterListener)

    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_sticker_constructor_stickers_page, this)

        // One span count feeds both the layout manager and the decoration, so the decoration's row
        // 0 matches the grid's first row.
        val recyclerViewItemSpanCount =
            ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, true)

        recyclerViewEmojis = findViewById<RecyclerView>(R.id.view_constructor_page_emojis).apply {
            layoutManager = GridLayoutManager(context, recyclerViewItemSpanCount)
            addItemDecoration(ItemDecoration(context.resources, recyclerViewItemSpanCount))
            adapter = this@StickerConstructorStickersPageView.adapter
        }
    }

    fun setData(stickers: List<Sticker>, selectedStickerIndex: Int) {
        adapter.setData(stickers, selectedStickerIndex)
        // After the new data, the grid scrolls so the selected sticker is in view.
        recyclerViewEmojis.scrollToPosition(selectedStickerIndex)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        // Unlike setData, this does not scroll.
        adapter.setSelectedStickerIndex(selectedStickerIndex)
    }
}
