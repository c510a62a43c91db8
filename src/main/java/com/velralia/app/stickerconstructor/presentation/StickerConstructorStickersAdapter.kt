/*
 * Shows a list of stickers as StickerConstructorStickerView rows and highlights the row whose
 * position equals selectedStickerIndex. setData wraps each sticker in an Item, diffs the new list
 * and selection against the old ones, then swaps in the new state and dispatches only the changed
 * rows. setSelectedStickerIndex moves the highlight without a diff by refreshing just the previous
 * and the new row. Taps on a row are reported to the listener as the row's current adapter
 * position.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class StickerConstructorStickersAdapter(private val listener: Listener) : RecyclerView.Adapter<StickerConstructorStickersAdapter.ViewHolder>() {

    interface Listener : ViewHolder.Sticker.Listener

    private var items: List<Item> = listOf()
    /**
     * -1 means no row is selected; onBindViewHolder compares each position against this value.
     */
    private var selectedStickerIndex: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the enum ordinal returned by getItemViewType, so indexing values() turns it
        // back into the enum; a new enum entry needs its own branch here.
        when (ItemViewType.values()[viewType]) {
            ItemViewType.Sticker -> {
                val context = parent.context
                val itemEmojiView = StickerConstructorStickerView(context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
                return ViewHolder.Sticker(itemEmojiView, listener)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewTypeEnum(position)) {
            ItemViewType.Sticker -> {
                val stickerViewHolder = holder as ViewHolder.Sticker
                val item = items[position] as Item.Sticker

                // Selection is not kept in the Item; it comes from comparing the position, so
                // moving the selection needs a rebind of the affected rows.
                stickerViewHolder.bind(item, position == selectedStickerIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    fun setData(stickers: List<com.velralia.core.data.Sticker>, selectedStickerIndex: Int) {
        val items = stickers.map { Item.Sticker(it) }
        // The diff is computed before the fields are replaced, because the callback needs both the
        // old list and the old selected index.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(
            this.items, this.selectedStickerIndex,
            items, selectedStickerIndex
        ))

        // Both fields are updated before dispatchUpdatesTo, because the notifications it sends can
        // rebind rows, and those binds read items and selectedStickerIndex.
        this.items = items
        this.selectedStickerIndex = selectedStickerIndex

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Example: going from 2 to 5 rebinds rows 2 and 5, and going from -1 to 3 rebinds only row 3.
     * The index is not range-checked, and if it is unchanged the same row is notified twice.
     */
    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        val previousIndex = this.selectedStickerIndex
        this.selectedStickerIndex = selectedStickerIndex

        if (previousIndex != -1) {
            notifyItemChanged(previousIndex)
        }

        if (selectedStickerIndex != -1) {
            notifyItemChanged(selectedStickerIndex)
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Sticker(val itemEmojiView: StickerConstructorStickerView, private val listener: Listener) : ViewHolder(itemEmojiView) {

            interface Listener {
                fun onStickerClick(stickerIndex: Int)
            }

            init {
                itemEmojiView.setOnClickListener {
                    // The position is read at click time, so it tracks later inserts and moves; it
                    // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onStickerClick(absoluteAdapterPosition)
                }
            }

            fun bind(item: Item.Sticker, isSelected: Boolean) {
                itemEmojiView.setSticker(item.sticker)
                itemEmojiView.setSelected(isSelected)
            }
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val selectedItemIndexOld: Int,
        private val itemsNew: List<Item>,
        private val selectedItemIndexNew: Int
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        /**
         * Rows count as the same item when their sticker emoji ids match, even if other sticker
         * fields differ; areContentsTheSame then decides whether to rebind.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = itemsOld[oldItemPosition]
            val new = itemsNew[newItemPosition]

            if (old.itemViewType != new.itemViewType) {
                return false
            }

            return when (old.itemViewType) {
                ItemViewType.Sticker -> {
                    val oldItem = old as Item.Sticker
                    val newItem = new as Item.Sticker

                    oldItem.sticker.emoji.id == newItem.sticker.emoji.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A row also counts as changed when its selected state flips. For example, moving the
            // selection from 1 to 3 with equal stickers rebinds only rows 1 and 3.
            val isOldSelected = oldItemPosition == selectedItemIndexOld
            val isNewSelected = newItemPosition == selectedItemIndexNew
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition] && isOldSelected == isNewSelected
        }
    }

    enum class ItemViewType {
        Sticker
    }

    sealed class Item(val itemViewType: ItemViewType) {

        /**
         * As a data class, its equals compares the wrapped sticker, and areContentsTheSame relies
         * on that.
         */
        data class Sticker(val sticker: com.velralia.core.data.Sticker) : Item(ItemViewType.Sticker)
    }
}
