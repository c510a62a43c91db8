/*
 * Shows a grid list made of one header followed by one row per product, and turns product taps
 * into events. setProducts stores the list, and rebuildItems wraps it into Item values, diffs the
 * old list against the new one with DiffUtilCallback, swaps the list in, then dispatches the
 * changes. Each ProductViewHolder queues its clicks in its own unbounded channel. While the holder
 * is attached, a coroutine on the adapter's Default-dispatcher scope copies those clicks into the
 * adapter's channel, which callers read through eventsFlow.
 */
package com.velralia.app.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

private class DiffUtilCallback(
    private val itemsOld: List<ZazzleProductsAdapter.Item>,
    private val itemsNew: List<ZazzleProductsAdapter.Item>
): DiffUtil.Callback() {
    /**
     * Uses ProductItem's data-class equals, which delegates to ZazzleProduct's equals, so a
     * product whose fields changed is reported as changed content; HeaderItem is an object and
     * always equals itself.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        itemsOld[oldItemPosition] == itemsNew[newItemPosition]

    override fun getOldListSize(): Int = itemsOld.size
    override fun getNewListSize(): Int = itemsNew.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = itemsOld[oldItemPosition]
        val newItem = itemsNew[newItemPosition]

        if (oldItem.itemViewType != newItem.itemViewType) {
            return false
        }

        // There is only ever one header, so headers always match, while products match by id. The
        // casts hold because ProductItem is the only Item with the PRODUCT type.
        return when (oldItem.itemViewType) {
            ZazzleProductsAdapter.ItemViewType.HEADER -> true
            ZazzleProductsAdapter.ItemViewType.PRODUCT -> {
                (oldItem as ZazzleProductsAdapter.Item.ProductItem).product.id == (newItem as ZazzleProductsAdapter.Item.ProductItem).product.id
            }
        }
    }
}

class ZazzleProductsAdapter
    : RecyclerView.Adapter<ZazzleProductsAdapter.ViewHolder>() {

    enum class ItemViewType {
        HEADER,
        PRODUCT
    }

    sealed class Item(
        val itemViewType: ItemViewType
    ) {
        object HeaderItem: Item(ItemViewType.HEADER)
        data class ProductItem(val product: ZazzleProduct): Item(ItemViewType.PRODUCT)
    }

    sealed class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        class HeaderViewHolder(headerView: GridItemHeaderView): ViewHolder(headerView)
        class ProductViewHolder(private val productView: GridItemProductView)
            : ViewHolder(productView) {

            /**
             * Read at click time rather than captured in init, so a recycled holder reports the
             * product it is currently showing.
             */
            private lateinit var currentItem: ZazzleProductsAdapter.Item.ProductItem

            var forwardJob: Job? = null

            /**
             * Unbounded, so trySendBlocking in the click listener returns at once even when
             * nothing is collecting yet.
             */
            private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
            val eventsFlow = eventsChannel.receiveAsFlow()

            init {
                productView.setOnClickListener { _ ->
                    val product = currentItem.product
                    eventsChannel.trySendBlocking(Event.ProductClicked(product))
                }
            }

            fun bind(item: Item.ProductItem) {
                currentItem = item
                productView.setProduct(item.product)
            }

        }
    }

    sealed class Event {
        data class ProductClicked(val product: ZazzleProduct): Event()
    }

    // Stays null until the first setProducts call; the header is shown regardless.
    private var products: List<ZazzleProduct>? = null

    private var items: List<Item> = emptyList()

    // Unlimited capacity means the forwarding coroutines' send never suspends.
    internal val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow = eventsChannel.receiveAsFlow()

    // SupervisorJob stops one failed forwarding coroutine from cancelling the others.
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun rebuildItems() {
        val newItems = mutableListOf<Item>()

        newItems.add(ZazzleProductsAdapter.Item.HeaderItem)

        products?.let {
            newItems.addAll(
                it.map { product ->
                    Item.ProductItem(product)
                }
            )
        }

        // Moves are not detected. Example: old [Header, A, B] and new [Header, B, C] keep the
        // header, remove A and insert C.
        val diffUtilResult = DiffUtil.calculateDiff(
            DiffUtilCallback(
                items,
                newItems
            ), false
        )

        // Must be assigned before dispatching, because the notify calls let RecyclerView read
        // getItemCount and bind against the new list.
        items = newItems

        diffUtilResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder maps this ordinal back with values()[viewType], so both depend on the
        // same enum order.
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int) = items[position].itemViewType

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.HeaderViewHolder -> {
                // nothing
            }
            is ViewHolder.ProductViewHolder -> {
                holder.bind(items[position] as Item.ProductItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.HEADER -> {
                val headerView = GridItemHeaderView(parent.context)
                ViewHolder.HeaderViewHolder(headerView)
            }
            ItemViewType.PRODUCT -> {
                val productView = GridItemProductView(parent.context)

                val productViewHolder = ViewHolder.ProductViewHolder(productView)

                productViewHolder
            }
        }
    }

    // Each attach launches a fresh job, and the matching detach cancels it, so at most one
    // forwarder runs per holder.
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder is ViewHolder.ProductViewHolder) {
            // Forward the holder's click events to the adapter's channel while it is on screen
            holder.forwardJob = coroutineScope.launch {
                holder.eventsFlow.collect {
                    eventsChannel.send(it)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is ViewHolder.ProductViewHolder) {
            // Clicks still left in the holder's channel are kept, because receiveAsFlow leaves
            // unreceived elements for the next collector.
            holder.forwardJob?.cancel()
            holder.forwardJob = null
        }
    }

    // The diff is computed synchronously on the calling thread before the adapter is notified.
    fun setProducts(products: List<ZazzleProduct>) {
        this.products = products

        rebuildItems()
    }

}
