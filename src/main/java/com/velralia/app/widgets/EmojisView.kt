/*
 * A RecyclerView that lays stickers out in a grid through a private sectioned adapter holding two
 * lists, recent and all. The public setters write into that adapter and refresh the whole list.
 * The click listeners are stored in the adapter and called with a copy of the touch point that
 * dispatchTouchEvent records when a press begins. A drag started by the user calls the
 * hide-keyboard callback. Section indices are SECTION_RECENT and SECTION_ALL.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.SectionedRecyclerViewAdapter
import com.velralia.core.data.Sticker

/**
 * Grid of stickers in two sections, the recent ones first and then all of them, each optionally
 * under a header. Clicks report the section, the position in it and the touch point on screen.
 */
class EmojisView : RecyclerView {

    /**
     * Used when inflated from XML: STICKERS_IN_ROW_DEFAULT stickers per row and not in keyboard
     * mode.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(STICKERS_IN_ROW_DEFAULT, false)
    }

    constructor(context: Context, stickersInRow: Int, isKeyboard: Boolean = false) : super(context) {
        initView(stickersInRow, isKeyboard)
    }

    /**
     * Property initializers run before the constructor bodies, so adapterStickers and
     * touchPosition already exist when initView runs.
     */
    private val adapterStickers = StickersAdapter()

    private var listenerOnShouldHideKeyboard: (() -> Unit)? = null

    /**
     * Last touch point in window coordinates; a click reports it.
     */
    private val touchPosition = Point()

    private fun initView(stickersInRow: Int, isKeyboard: Boolean) {
        // Set before the adapter is attached, so the first bind already uses it.
        adapterStickers.isKeyboard = isKeyboard
        // The span lookup below reads view types from adapterStickers, so it follows whatever
        // sections the adapter currently holds.
        layoutManager = GridLayoutManager(context, stickersInRow).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A header takes the whole row.
                override fun getSpanSize(position: Int): Int =
                    if (adapterStickers.getItemViewType(position) == VIEW_TYPE_HEADER) stickersInRow else 1
            }
        }
        adapter = adapterStickers

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Scrolling by hand means the user looks at the grid, not at the keyboard.
                if (newState == SCROLL_STATE_DRAGGING) listenerOnShouldHideKeyboard?.invoke()
            }
        })
    }

    /**
     * Recorded on ACTION_DOWN before the event reaches the children, so the click fired later by
     * the same gesture reads this press's point.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            touchPosition.set(ev.rawX.toInt(), ev.rawY.toInt())
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replaces the section's list; notifyDataSetChanged rebinds every row, headers included.
     */
    fun setStickersAll(stickers: List<Sticker>) {
        adapterStickers.sections[SECTION_ALL] = stickers
        adapterStickers.notifyDataSetChanged()
    }

    fun setStickersRecent(stickers: List<Sticker>) {
        adapterStickers.sections[SECTION_RECENT] = stickers
        adapterStickers.notifyDataSetChanged()
    }

    fun setShouldDisplaySectionHeaders(shouldDisplay: Boolean) {
        adapterStickers.setShouldDisplaySectionHeaders(shouldDisplay)
    }

    /**
     * Rebinding recomputes the locked state: a sticker is locked when hasPremium is false and its
     * emoji is paid.
     */
    fun setHasPremium(hasPremium: Boolean) {
        adapterStickers.hasPremium = hasPremium
        adapterStickers.notifyDataSetChanged()
    }

    /**
     * Selection is matched on emoji id, so stickers that share an id are shown selected together.
     */
    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        adapterStickers.selectedStickerIds = selectedStickerIds
        adapterStickers.notifyDataSetChanged()
    }

    /**
     * The adapter reads the listener when a click happens, so it can be set before or after items
     * are bound.
     */
    fun setListenerOnStickerClick(listener: (section: Int, positionInSection: Int, positionOnScreen: Point, sticker: Sticker) -> Unit) {
        adapterStickers.listenerOnClick = listener
    }

    fun setListenerOnStickerLongClick(listener: (section: Int, positionInSection: Int, positionOnScreen: Point, sticker: Sticker) -> Unit) {
        adapterStickers.listenerOnLongClick = listener
    }

    fun setListenerOnShouldHideKeyboard(listener: () -> Unit) {
        listenerOnShouldHideKeyboard = listener
    }

    private class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    private inner class StickersAdapter : SectionedRecyclerViewAdapter<ViewHolder>() {
        /**
         * Index 0 is the recent list and index 1 the full list, matching SECTION_RECENT and
         * SECTION_ALL; the array size gives the section count of 2.
         */
        val sections = arrayOf<List<Sticker>>(emptyList(), emptyList())
        var hasPremium = false
        var isKeyboard = false
        var selectedStickerIds: Set<String> = emptySet()
        var listenerOnClick: ((Int, Int, Point, Sticker) -> Unit)? = null
        var listenerOnLongClick: ((Int, Int, Point, Sticker) -> Unit)? = null

        override fun getSectionCount(): Int = sections.size

        override fun getSectionItemCount(section: Int): Int = sections[section].size

        override fun getSectionViewType(section: Int): Int = VIEW_TYPE_HEADER

        override fun getSectionItemViewType(section: Int, position: Int): Int = VIEW_TYPE_STICKER

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            if (viewType == VIEW_TYPE_HEADER) {
                ViewHolder(EmojisSectionHeaderView(parent.context))
            } else {
                ViewHolder(StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH))
            }

        /**
         * Any section that is not the recent one is captioned as popular.
         */
        override fun onBindViewHolderSectionHeader(holder: ViewHolder, section: Int) {
            (holder.itemView as EmojisSectionHeaderView).setCaption(
                if (section == SECTION_RECENT) R.string.category_name_recent else R.string.category_name_popular
            )
        }

        override fun onBindViewHolderSectionItem(holder: ViewHolder, section: Int, position: Int) {
            val sticker = sections[section][position]
            val stickerView = holder.itemView as StickerView
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(!hasPremium && sticker.emoji.isPaid, isKeyboard)
            stickerView.isSelected = sticker.emoji.id in selectedStickerIds
            stickerView.setOnClickListener {
                // A copy is passed so that a later touch, which rewrites touchPosition, does not
                // change a point the listener keeps.
                listenerOnClick?.invoke(section, position, Point(touchPosition), sticker)
            }
            stickerView.setOnLongClickListener {
                listenerOnLongClick?.invoke(section, position, Point(touchPosition), sticker)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    companion object {
        const val SECTION_RECENT = 0
        const val SECTION_ALL = 1

        private const val STICKERS_IN_ROW_DEFAULT = 4
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_STICKER = 1
    }
}
