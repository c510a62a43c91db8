/*
 * RecyclerView adapter that shows a repeating pattern of three banner layouts with stable ids.
 * Each entry in items is an Item whose itemViewType picks the layout: getItemViewType hands the
 * enum ordinal to RecyclerView, and onCreateViewHolder maps it back to inflate the layout and
 * choose the ViewHolder subclass. Ids come from one shared counter, so every created item,
 * including ones added later, gets a new id. The two insert methods shift the list by one
 * Banner1-Banner2-Banner3 group while keeping its size, notifying RecyclerView of the insertion
 * and then the removal.
 */
package com.velralia.app.monetization.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import java.util.concurrent.atomic.AtomicLong

class MonetizationOnboardingVersionAvatoonRecyclerViewAdapter:
    RecyclerView.Adapter<MonetizationOnboardingVersionAvatoonRecyclerViewAdapter.ViewHolder>() {
    /**
     * There is one holder subtype per banner layout, and the holders carry no fields of their own.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Banner1(itemView: View) : ViewHolder(itemView)
        class Banner2(itemView: View) : ViewHolder(itemView)
        class Banner3(itemView: View) : ViewHolder(itemView)
    }

    sealed class Item(
        open val id: Long,
        val itemViewType: ItemViewType
    ) {
        data class Banner1(override val id: Long): Item(
            id,
            ItemViewType.BANNER1
        )
        data class Banner2(override val id: Long): Item(
            id,
            ItemViewType.BANNER2
        )
        data class Banner3(override val id: Long): Item(
            id,
            ItemViewType.BANNER3
        )
    }

    /**
     * The ordinal is the view type integer given to RecyclerView, and values()[viewType] turns it
     * back, so both directions stay in step because they use this same enum.
     */
    enum class ItemViewType(
        @LayoutRes
        val layoutId: Int
    ) {
        BANNER1(R.layout.view_monetization_onboarding_version_avatoon_banner_1),
        BANNER2(R.layout.view_monetization_onboarding_version_avatoon_banner_2),
        BANNER3(R.layout.view_monetization_onboarding_version_avatoon_banner_3)
    }

    /**
     * Starts at 0 and incrementAndGet runs before each use, so the first nine items get ids 1 to 9
     * and later items continue from 10.
     */
    private val idGenerator = AtomicLong(0L)
    private val items = mutableListOf<Item>()

    init {
        // Stable ids let RecyclerView track items across the insert and remove notifications by
        // the id from getItemId rather than by position.
        setHasStableIds(true)

        items.apply {
            this += Item.Banner1(idGenerator.incrementAndGet())
            this += Item.Banner2(idGenerator.incrementAndGet())
            this += Item.Banner3(idGenerator.incrementAndGet())

            this += Item.Banner1(idGenerator.incrementAndGet())
            this += Item.Banner2(idGenerator.incrementAndGet())
            this += Item.Banner3(idGenerator.incrementAndGet())

            this += Item.Banner1(idGenerator.incrementAndGet())
            this += Item.Banner2(idGenerator.incrementAndGet())
            this += Item.Banner3(idGenerator.incrementAndGet())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemType = ItemViewType.values()[viewType]

        val view = LayoutInflater.from(parent.context)
            .inflate(itemType.layoutId, parent, false)

        return when (itemType) {
            ItemViewType.BANNER1 -> ViewHolder.Banner1(view)
            ItemViewType.BANNER2 -> ViewHolder.Banner2(view)
            ItemViewType.BANNER3 -> ViewHolder.Banner3(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * Call this method when [items] is actually a deck and
     * implement infinite scrolling circulation
     */
    fun insertTailItems() {
        // Example: with 9 items the new group lands at positions 9 to 11, then the first three are
        // removed and positions 0 to 2 are reported, leaving 9 items again.
        var insertionStart = items.size

        items += Item.Banner1(idGenerator.incrementAndGet())
        items += Item.Banner2(idGenerator.incrementAndGet())
        items += Item.Banner3(idGenerator.incrementAndGet())

        notifyItemRangeInserted(insertionStart, 3)

        // Remove head from the deck
        items.removeAt(0)
        items.removeAt(0)
        items.removeAt(0)

        notifyItemRangeRemoved(0, 3)
    }

    /**
     * Call this method when [items] is actually a deck and
     * implement infinite scrolling circulation
     */
    fun insertHeadItems() {
        var insertionStart = 0

        items.add(0, Item.Banner1(idGenerator.incrementAndGet()))
        items.add(1, Item.Banner2(idGenerator.incrementAndGet()))
        items.add(2, Item.Banner3(idGenerator.incrementAndGet()))

        notifyItemRangeInserted(insertionStart, 3)

        // Remove tail from the deck
        val removalStart = items.size - 3

        items.removeAt(items.size - 1)
        items.removeAt(items.size - 1)
        items.removeAt(items.size - 1)

        notifyItemRangeRemoved(removalStart, 3)
    }
}
