/*
 * Keeps the fragment's selected tab in step with vertical scrolling of the sticker grid. After
 * each vertical scroll it finds the first fully visible item, asks the adapter for that item's
 * page id, and has the fragment select the matching tab.
 */
package com.velralia.app.stories.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickerTabScrollListener(
    private val layoutManager: GridLayoutManager,
    private val fragment: SelectStoryStickerFragment
) : RecyclerView.OnScrollListener() {

    private fun selectTab() {
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

        // When the adapter gives no page id, for example for -1 when no item is fully visible, the
        // tab is left unchanged.
        val pageId = fragment.recyclerViewAdapter.getPageIdForItemPosition(firstCompletelyVisibleItemPosition) ?: return
        fragment.selectTabWithPageId(pageId)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            selectTab()
        }
    }
}
