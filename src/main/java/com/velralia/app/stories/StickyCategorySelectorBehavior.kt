package com.velralia.app.stories

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stories.fragments.SelectStoryStickerFragment.RecyclerViewAdapter

/**
 * Shows the sticky category selector once the list's own category selector has scrolled above the
 * top edge, and hides it while that selector is still in view or below.
 */
object StickyCategorySelectorBehavior {

    fun handleScrollToPosition(recyclerView: RecyclerView, stickyView: View) {
        val adapter = recyclerView.adapter as? RecyclerViewAdapter ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        val selectorPosition = (0 until adapter.itemCount).firstOrNull {
            adapter.getItemViewTypeEnum(it) == RecyclerViewAdapter.ItemViewType.STICKERS_CATEGORY_SELECTOR
        }
        val selectorView = selectorPosition?.let { layoutManager.findViewByPosition(it) }

        val isSelectorAboveTop = when {
            selectorPosition == null -> false
            selectorView != null -> selectorView.top < 0
            else -> layoutManager.findFirstVisibleItemPosition() > selectorPosition
        }
        stickyView.visibility = if (isSelectorAboveTop) View.VISIBLE else View.GONE
    }
}
