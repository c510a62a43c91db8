/*
 * Shows one sticker pack as a card with its name, sticker count, a horizontal strip of sticker
 * previews, a free or premium badge and a row of export buttons. The host pushes data in through
 * setStickerPackData, setHasPremium and setExportButtonsVisibility. The two badge-related calls
 * store their flag and then rerun refreshBadges, so the badge always reflects the latest pair of
 * flags whatever order they arrive in. Taps on the card or its buttons go out through the single
 * Listener, which must be assigned before any click because it is lateinit. Previews are held by a
 * private adapter that diffs the old and new lists so that only changed positions are rebound.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.stickerpacks.StickerPackExportTarget

class StickerPackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val recyclerViewAdapterStickers = StickersRecyclerViewAdapter()

    private val buttonsExportView: StickerpackExportButtonsView
    private val textViewStickerPackName: TextView
    private val viewBadgesContainer: View
    private val viewBadgeFree: View
    private val viewBadgePremium: View
    private val textViewStickerPackStickersCount: TextView

    /**
     * Badge state shared by setStickerPackData and setHasPremium; with both defaults false,
     * refreshBadges shows the premium badge until real values arrive.
     */
    private var isFreeStickerPack: Boolean = false
    private var hasPremium: Boolean = false

    /**
     * Every click path reads this, so a tap before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    init {
        inflate(context, R.layout.view_sticker_pack, this)
        buttonsExportView = findViewById(R.id.buttonsExportView)
        textViewStickerPackName = findViewById(R.id.stickerPackName)
        textViewStickerPackStickersCount = findViewById(R.id.stickerPackStickersCount)
        viewBadgesContainer = findViewById(R.id.badgesContainer)
        viewBadgeFree = findViewById(R.id.badgeFree)
        viewBadgePremium = findViewById(R.id.badgePremium)

        // Translates the button row's callbacks into this view's listener: the two export buttons
        // become an export target and the edit button becomes a menu request.
        buttonsExportView.listener = object : StickerpackExportButtonsView.Listener {
            override fun onTelegramExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.TELEGRAM)
            }

            override fun onWhatsappExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.WHATSAPP)
            }

            override fun onEditClicked() {
                listener.onShowStickerPackMenuClicked()
            }
        }

        // Fires for taps on the card itself that no clickable child consumes.
        setOnClickListener {
            listener.onShowStickerPackDetailsClicked()
        }

        val recyclerViewStickers = findViewById<RecyclerView>(R.id.stickerPackStickers)
        // Horizontal and not reversed, so the first sticker sits at the start edge.
        recyclerViewStickers.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerViewStickers.adapter = recyclerViewAdapterStickers
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    /**
     * Stickers reach the adapter before the labels change; the count label is the raw list size,
     * so a list of 12 stickers shows "12" and an empty list shows "0".
     */
    fun setStickerPackData(
        stickerPackName: String,
        isFreeStickerPack: Boolean,
        stickers: List<Sticker>
    ) {
        recyclerViewAdapterStickers.setStickers(stickers)

        textViewStickerPackName.text = stickerPackName
        textViewStickerPackStickersCount.text = stickers.size.toString()
        this.isFreeStickerPack = isFreeStickerPack
        refreshBadges()
    }

    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        refreshBadges()
    }

    /**
     * The free flag outranks premium status: a free pack shows the Free badge, a paid pack for a
     * user without premium shows the Premium badge, and a paid pack with premium hides the whole
     * container, e.g. isFreeStickerPack=false and hasPremium=true leave all three views gone.
     */
    private fun refreshBadges() {
        if (isFreeStickerPack) {
            viewBadgesContainer.visibility = View.VISIBLE
            viewBadgeFree.visibility = View.VISIBLE
            viewBadgePremium.visibility = View.GONE
            return
        }

        if (!hasPremium) {
            viewBadgesContainer.visibility = View.VISIBLE
            viewBadgeFree.visibility = View.GONE
            viewBadgePremium.visibility = View.VISIBLE
            return
        }

        viewBadgesContainer.visibility = View.GONE
        viewBadgeFree.visibility = View.GONE
        viewBadgePremium.visibility = View.GONE
    }

    interface Listener {

        fun onShowStickerPackDetailsClicked()

        fun onShowStickerPackMenuClicked()

        fun onExportStickerPackClicked(target: StickerPackExportTarget)
    }

    /**
     * Has only one view type: every row is a Sticker holder wrapping a StickerView.
     */
    private class StickersRecyclerViewAdapter
        : RecyclerView.Adapter<StickersRecyclerViewAdapter.ViewHolder>() {

        private var items: List<Item> = emptyList()

        // Each preview is a square whose side comes from a dimension resource, so all rows share
        // one size.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val sizeInPx = parent.resources
                .getDimensionPixelSize(R.dimen.stickerpack_sticker_preview_size)

            val view = StickerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(sizeInPx, sizeInPx)
            }

            return ViewHolder.Sticker(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]

            when (holder) {
                is ViewHolder.Sticker -> {
                    // The cast holds because setStickers, the only writer of items, builds nothing
                    // but Item.Sticker.
                    item as Item.Sticker
                    holder.bind(item)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        // The diff runs synchronously on the calling thread, comparing the current items with the
        // new ones.
        fun setStickers(stickers: List<Sticker>) {
            val newItems = stickers.map { Item.Sticker(it) }

            val diffUtilsResult = DiffUtil.calculateDiff(
                DiffUtilsCallback(
                    itemsOld = items,
                    itemsNew = newItems
                )
            )

            // Items must be replaced before dispatching, because the rebinds it triggers read
            // items by position.
            items = newItems
            diffUtilsResult.dispatchUpdatesTo(this)
        }

        private sealed class Item {

            /**
             * As a data class, its equality compares the wrapped sticker, which is what
             * areContentsTheSame relies on.
             */
            data class Sticker(val sticker: com.velralia.core.data.Sticker) : Item()
        }

        private sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            class Sticker(
                private val viewSticker: StickerView
            ) : ViewHolder(viewSticker) {

                fun bind(item: Item.Sticker) {
                    viewSticker.setSticker(item.sticker)
                }
            }
        }

        private class DiffUtilsCallback(
            private val itemsOld: List<StickersRecyclerViewAdapter.Item>,
            private val itemsNew: List<StickersRecyclerViewAdapter.Item>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return itemsOld.size
            }

            override fun getNewListSize(): Int {
                return itemsNew.size
            }

            // Positions are always treated as the same item; changes are detected by content only
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true

            /**
             * Returns true only when both positions hold equal stickers; any other pair is
             * reported as changed and gets rebound.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                return itemOld == itemNew
            }
        }
    }
}
