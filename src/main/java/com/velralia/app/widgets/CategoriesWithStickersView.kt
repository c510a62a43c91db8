/*
 * A vertical sticker grid over a CategoriesWithStickersRecyclerViewAdapter. A span lookup gives
 * each item type its share of a row, the scroll listener maps the visible position back to a page
 * id for the Listener, and setPageId jumps the other way, to a page's header. Premium state comes
 * from the injected BillingRepository.
 */
package com.velralia.app.widgets

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.touchlab.kermit.Logger
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class CategoriesWithStickersView(
    context: Context,
    listener: Listener,
    private val recyclerViewAdapter: CategoriesWithStickersRecyclerViewAdapter
) : RecyclerView(context), DIAware {
    interface Listener {
        fun onViewPagerItemScrolled(categoriesWithStickersRecyclerView: CategoriesWithStickersView, pageId: String)
    }

    override val di by closestDI()

    private val repositoryBilling: BillingRepository by instance()

    private val log = Logger.withTag("CategoriesWithStickersView")

    private class AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException : Exception()

    /**
     * The count is a multiple of 8 times the stickers per row, so sticker cells, the four-wide
     * recent row and half-width buttons all divide it evenly; with 5 stickers per row it is 40, a
     * sticker takes 8 spans, a recent sticker 10 and a button 20.
     */
    private val gridLayoutSpanCount by lazy {
        recyclerViewAdapter.numberOfStickersInRow * 8
    }

    private val gridLayoutManager = GridLayoutManager(context, gridLayoutSpanCount).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (recyclerViewAdapter.getItemViewTypeEnumSpanHack(position)) {
                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.Sticker ->
                        gridLayoutSpanCount / recyclerViewAdapter.numberOfStickersInRow

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.StickerRecent ->
                        gridLayoutSpanCount / 4

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.CategoryName ->
                        gridLayoutSpanCount

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.Search ->
                        gridLayoutSpanCount

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.StoriesGrid ->
                        gridLayoutSpanCount

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.ButtonGetPremium ->
                        gridLayoutSpanCount / 2

                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.ButtonCreateStory ->
                        gridLayoutSpanCount / 2

                    // Premium is read from billing on every lookup, so a subscription change only
                    // affects rows laid out afterwards.
                    CategoriesWithStickersRecyclerViewAdapter.ItemViewType.ButtonShowStickerConstructor ->
                        if (hasPremiumSubscription) {
                            gridLayoutSpanCount
                        } else {
                            gridLayoutSpanCount / 2
                        }

                    // An item with no known type is logged with a marker exception and given the
                    // full row, so layout can continue.
                    null -> {
                        log.w(AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException()) { "" }

                        gridLayoutSpanCount
                    }
                }
        }
    }

    var position = -1

    private val hasPremiumSubscription: Boolean
        get() = repositoryBilling.hasPremium

    private val recyclerViewScrollListener by lazy {
        object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) {
                    listener.onViewPagerItemScrolled(this@CategoriesWithStickersView, (
                            if (gridLayoutManager.findLastVisibleItemPosition() == recyclerViewAdapter.itemCount -1) {
                                recyclerViewAdapter.getPageIdOfItemPosition(gridLayoutManager.findLastVisibleItemPosition())
                            } else {
                                recyclerViewAdapter.getPageIdOfItemPosition(gridLayoutManager.findFirstVisibleItemPosition())
                            }) ?: return
                    )
                }
            }
        }
    }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        layoutManager = gridLayoutManager
        adapter = recyclerViewAdapter

        addOnScrollListener(recyclerViewScrollListener)
    }

    fun setPageId(pageId: String) {
        scrollToPageHeader(pageId)
    }

    private fun scrollToPageHeader(pageId: String) {
        // An unknown page id yields no header position, and nothing happens.
        recyclerViewAdapter.getPageHeaderPosition(pageId)?.let {
            // The scroll listener is detached while the jump is requested; offset 0 aligns the
            // header with the top edge.
            removeOnScrollListener(recyclerViewScrollListener)
            gridLayoutManager.scrollToPositionWithOffset(it, 0)
            addOnScrollListener(recyclerViewScrollListener)
        }
    }
}
