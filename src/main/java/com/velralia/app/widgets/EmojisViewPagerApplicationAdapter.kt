/*
 * Backs a ViewPager2-style pager in which each page is a CategoriesWithStickersView showing one
 * sticker page, chosen by page id. setStickersTabData sets the ordered page ids and gives each
 * page an item with a new id from a counter. When a page's view reports a different page id,
 * onItemScrolled rebuilds the list around that item so it keeps its item id while all other items
 * get new ids. saveState and restoreState store and reload the counter, the page ids and the items
 * in a Bundle.
 */
package com.velralia.app.widgets

import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.StatefulAdapter

import com.velralia.app.widgets.data.StickersTabData

import kotlinx.parcelize.Parcelize

import java.util.concurrent.atomic.AtomicLong

class EmojisViewPagerApplicationAdapter(
    private var singlePageMode: Boolean,
    private val listener: Listener,
    private val recyclerViewAdapter: CategoriesWithStickersRecyclerViewAdapter
) : RecyclerView.Adapter<EmojisViewPagerApplicationAdapter.ViewHolder>(), StatefulAdapter {

    interface Listener : CategoriesWithStickersView.Listener {
    }

    companion object {
        /**
         * Keys for the Bundle written by saveState and read by restoreState.
         */
        private const val KEY_STATE_HAS_STATE = "has-state-cd2a2b8b-f56c-4037-bc5a-40c489bd686b"
        private const val KEY_STATE_ID = "id-836aee1d-8892-4d52-95a3-b745cb6ff165"
        private const val KEY_STATE_PAGES = "pages-866f1f1f-1f28-4ede-9716-da4b21c10042"
        private const val KEY_STATE_ITEMS = "items-bceaaac2-de34-46d2-bc4e-d813215078ce"
    }

    lateinit var recyclerView: RecyclerView

    /**
     * restoreState sets this from the saved value, so ids made after a restore continue from there
     * instead of starting again.
     */
    private val idGenerator = AtomicLong()

    private var pages: List<String> = emptyList()
    /**
     * Holds one item per page, in the same order as pages, once setStickersTabData or
     * onItemScrolled has run.
     */
    private var items: List<ViewPagerItem> = emptyList()

    class ViewHolder(private val viewCategoriesWithStickers: CategoriesWithStickersView)
        : RecyclerView.ViewHolder(viewCategoriesWithStickers) {

        fun bind(position: Int, item: ViewPagerItem) {
            viewCategoriesWithStickers.position = position
            viewCategoriesWithStickers.setPageId(item.pageId)
        }
    }

    private fun createViewPagerItemId(): Long = idGenerator.incrementAndGet()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, items[position])
    }

    override fun getItemCount(): Int {
        // In single-page mode the count is 0 for an empty list and 1 otherwise, so only the first
        // item shows.
        return if (singlePageMode) minOf(1, items.size) else items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].itemId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(CategoriesWithStickersView(parent.context, listener, recyclerViewAdapter))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun getPageId(position: Int): String? {
        return pages.getOrNull(position)
    }

    fun getPageIndex(pageId: String): Int {
        return pages.indexOf(pageId)
    }

    fun onItemScrolled(view: CategoriesWithStickersView, pageIdNew: String) {
        val position = view.position

        if(position == RecyclerView.NO_POSITION)
            return

        // The item at the view's adapter position is the one whose page changed.
        val item = items[position]

        val index = pages.indexOf(pageIdNew)
        // A page id that is not in pages is ignored.
        if(index == -1)
            return

        if(item.pageId == pageIdNew) {
            return
        }

//        mark view position and page ID
        view.position = index

        item.pageId = pageIdNew

//        keep only the current item, removing the others
        val itemCountOld = items.size
        // The current item keeps its item id and its view. Example: with 5 items and position 3,
        // the calls below remove 3 items before it and 1 after it.
        items = listOf(item)

        notifyItemRangeRemoved(0, position)
        // Gives the count of items after the old position. Removing them starting at 1 works
        // because only the kept item is left at 0.
        notifyItemRangeRemoved(1, itemCountOld - (position + 1))

//        insert items before current
        val beforeCurrent = (0 until index).map {
            // Each neighbour gets a new item id, so a holder bound to an earlier item is not
            // reused for it.
            ViewPagerItem(createViewPagerItemId(), pages[it])
        }
        items = beforeCurrent + items

        notifyItemRangeInserted(0, beforeCurrent.size)

//        insert items after current
        val afterCurrent = (index + 1 until pages.size).map {
            ViewPagerItem(createViewPagerItemId(), pages[it])
        }
        items = items + afterCurrent

        // Example: with index 1 and 5 pages, 1 item goes before and 3 go after, so the kept item
        // ends up at position 1.
        notifyItemRangeInserted(index + 1, afterCurrent.size)
    }

    fun setStickersTabData(stickersTabData: StickersTabData) {
        val pagesNew = stickersTabData.pages.map { it.id }

        // If the page list has not changed, the existing items and their ids are kept.
        if(pages == pagesNew)
            return

        pages = pagesNew
        items = pagesNew.map { ViewPagerItem(createViewPagerItemId(), it) }.toMutableList()

        notifyDataSetChanged()
    }

    fun setSinglePageMode(singlePageMode: Boolean) {
        if(this.singlePageMode == singlePageMode) {
            return
        }

        this.singlePageMode = singlePageMode

        // Needed because getItemCount gives a different result in the new mode.
        notifyDataSetChanged()
    }


    @Parcelize
    data class ViewPagerItem(val itemId: Long, var pageId: String) : Parcelable


    override fun saveState(): Parcelable {
        return Bundle().apply {
            putBoolean(KEY_STATE_HAS_STATE, true)
            putLong(KEY_STATE_ID, idGenerator.get())
            putStringArrayList(KEY_STATE_PAGES, ArrayList(pages))
            putParcelableArrayList(KEY_STATE_ITEMS, ArrayList(items))
        }
    }

    override fun restoreState(savedState: Parcelable) {
        val state = (savedState as Bundle).apply {
            // Sets the class loader before reading the list so the ViewPagerItem entries can be
            // unparcelled.
            classLoader = this@EmojisViewPagerApplicationAdapter.javaClass.classLoader
        }

        idGenerator.set(state.getLong(KEY_STATE_ID))

        // A missing key leaves an empty list. Nothing is notified here.
        pages = state.getStringArrayList(KEY_STATE_PAGES)?.toList() ?: listOf()
        items = state.getParcelableArrayList<ViewPagerItem>(KEY_STATE_ITEMS)?.toList() ?: listOf()
    }
}
