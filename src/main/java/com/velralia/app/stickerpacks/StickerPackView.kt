/*
 * Shows one sticker pack as a clickable card with its name, its sticker count, a horizontal row of
 * sticker previews, a free or premium badge and export buttons. Clicks on the card and its buttons
 * go to the assigned Listener. The badges depend on two flags: setStickerPackData sets one and
 * setHasPremium sets the other. Each setter stores its flag and then recomputes every badge, so
 * the two can be called in either order. Sticker lists go to a private adapter, which diffs each
 * new list against the previous one.
 */
package com.velralia.app.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.stickerpacks.StickerPackExportTarget

class StickerPackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    interface Listener {
        fun onShowStickerPackDetailsClicked()
        fun onShowStickerPackMenuClicked()

        fun onExportStickerPackClicked(target: StickerPackExportTarget)
    }

    private val buttonsExportView : StickerpackExportButtonsView
    private val textViewStickerPackName : TextView
    private val textViewStickerPackStickersCount : TextView
    private val viewBadgesContainer : View
    private val viewBadgeFree : View
    private val viewBadgePremium : View
    private val recyclerViewAdapterStickers = StickersRecyclerViewAdapter()

    /**
     * Must be assigned before the first click, because every click handler reads it at click time.
     * Reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var listener : Listener

    private var isFreeStickerPack = false
    private var hasPremium = false

    init {
        // Inflating into this view must come first, so that the findViewById calls below can find
        // the children of the inflated layout.
        inflate(context, R.layout.view_sticker_pack, this)

        this.buttonsExportView = findViewById(R.id.buttonsExportView)
        this.textViewStickerPackName = findViewById(R.id.stickerPackName)
        this.textViewStickerPackStickersCount = findViewById(R.id.stickerPackStickersCount)
        this.viewBadgesContainer = findViewById(R.id.badgesContainer)
        this.viewBadgeFree = findViewById(R.id.badgeFree)
        this.viewBadgePremium = findViewById(R.id.badgePremium)

        // The edit button opens the pack menu, and each export button passes its matching
        // StickerPackExportTarget to the listener.
        this.buttonsExportView.setListener(object : StickerpackExportButtonsView.Listener {
            override fun onEditClicked() {
                listener.onShowStickerPackMenuClicked()
            }

            override fun onGboardExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.GBOARD)
            }

            override fun onTelegramExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.TELEGRAM)
            }

            override fun onWhatsappExportClicked() {
                listener.onExportStickerPackClicked(StickerPackExportTarget.WHATSAPP)
            }
        })
        // A click anywhere on the card that no child consumes opens the pack details.
        this.setOnClickListener { listener.onShowStickerPackDetailsClicked() }

        findViewById<RecyclerView>(R.id.stickerPackStickers).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = recyclerViewAdapterStickers
        }
    }

    /**
     * Handles three cases. A free pack always shows the free badge, whatever hasPremium is. A paid
     * pack without premium shows the premium badge. A paid pack with premium hides the whole badge
     * container.
     */
    private fun refreshBadges() {
        if (isFreeStickerPack) {
            viewBadgesContainer.isVisible = true
            viewBadgeFree.isVisible = true
            viewBadgePremium.isGone = true
        } else {
            if (!hasPremium) {
                viewBadgesContainer.isVisible = true
                viewBadgeFree.isGone = true
                viewBadgePremium.isVisible = true
            } else {
                viewBadgesContainer.isGone = true
                viewBadgeFree.isGone = true
                viewBadgePremium.isGone = true
            }
        }
    }

    fun setExportButtonsVisibility(exportButtonsState: StickerPackExportButtonsState) {
        buttonsExportView.setExportButtonsVisibility(exportButtonsState)
    }

    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        refreshBadges()
    }

    /**
     * The count label is the size of the list, so 12 stickers show "12". An empty list shows "0"
     * and an empty preview row.
     */
    fun setStickerPackData(stickerPackName: String, isFreeStickerPack: Boolean, stickers: List<Sticker>) {
        recyclerViewAdapterStickers.setStickers(stickers)

        this.textViewStickerPackName.text = stickerPackName
        this.textViewStickerPackStickersCount.text = stickers.size.toString()
        this.isFreeStickerPack = isFreeStickerPack

        refreshBadges()
    }

    private class StickersRecyclerViewAdapter : RecyclerView.Adapter<StickersRecyclerViewAdapter.ViewHolder>() {
        private var items = listOf<Item>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // ViewHolder has one subclass, and Item has one subclass, so the cast of
            // items[position] always succeeds.
            when (holder) {
                is ViewHolder.Sticker -> holder.bind(items[position] as Item.Sticker)
            }
        }

        /**
         * viewType is ignored, so every holder is a square StickerView whose sides are the
         * preview-size dimension in pixels.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val stickerSize = parent.resources.getDimensionPixelSize(R.dimen.stickerpack_sticker_preview_size)
            return ViewHolder.Sticker(StickerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(stickerSize, stickerSize)
            })
        }

        fun setStickers(stickers: List<Sticker>) {
            val newItems = stickers.map {
                Item.Sticker(it)
            }

            // The diff is computed against the old list before items is replaced. Items is then
            // updated before dispatching, so any rebind triggered by the dispatch reads the new
            // list.
            val diffUtilsResult = DiffUtil.calculateDiff(DiffUtilsCallback(items, newItems))

            this.items = newItems
            diffUtilsResult.dispatchUpdatesTo(this)
        }

        sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Binding only hands the wrapped sticker to the view. A recycled holder is overwritten
             * by the next bind.
             */
            class Sticker(private val viewSticker: StickerView) : StickersRecyclerViewAdapter.ViewHolder(viewSticker) {
                fun bind(item: Item.Sticker) {
                    viewSticker.setSticker(item.sticker)
                }
            }
        }

        sealed class Item {
            data class Sticker(val sticker: com.velralia.core.data.Sticker) : Item()
        }

        private class DiffUtilsCallback(private val itemsOld: List<Item>, private val itemsNew: List<Item>) : DiffUtil.Callback() {
            /**
             * Any old item matches any new one. Changes therefore show up as content changes by
             * position, plus insertions or removals for any difference in list size.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // assume no reordering of items
                return true
            }

            override fun getOldListSize(): Int {
                return this.itemsOld.size
            }

            override fun getNewListSize(): Int {
                return this.itemsNew.size
            }

            /**
             * Item.Sticker is a data class, so this compares the wrapped Sticker objects using
             * their equals.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return this.itemsOld[oldItemPosition] == this.itemsNew[newItemPosition]
            }
        }
    }
}
