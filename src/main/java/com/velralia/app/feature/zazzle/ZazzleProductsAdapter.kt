/*
 * Shows a list of products in a RecyclerView and reports taps on them as events. setProducts
 * stores the list, and rebuildItems wraps each product in an item, diffs the new items against the
 * current ones with DiffUtil and dispatches the changes. Each product holder buffers its clicks in
 * its own unbounded channel. While the holder is attached to the window, a coroutine forwards
 * those clicks into the adapter's channel, which is exposed as eventsFlow. Detaching cancels that
 * coroutine, so clicks made in between wait in the holder's channel until it is attached again.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.zazzle.GridItemProductView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ZazzleProductsAdapter : RecyclerView.Adapter<ZazzleProductsAdapter.ViewHolder>() {

    enum class ItemViewType {
        PRODUCT
    }

    sealed class Event {
        data class ProductClicked(
            val product: ZazzleProduct
        ) : Event()
    }

    sealed class Item(val itemViewType: ItemViewType) {
        data class ProductItem(val product: ZazzleProduct) :
            Item(ItemViewType.PRODUCT)
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class ProductViewHolder(private val productView: GridItemProductView) :
            ViewHolder(productView) {

            /**
             * Set by bind and read by the click listener, so a holder must be bound before its
             * view can be clicked.
             */
            private lateinit var currentItem: Item.ProductItem

            /**
             * Set on attach and cancelled on detach by the adapter, so each attached holder has at
             * most one forwarder.
             */
            var forwardJob: Job? = null

            /**
             * Unlimited capacity lets trySendBlocking in the click listener return at once instead
             * of blocking the main thread.
             */
            private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
            val eventsFlow = eventsChannel.receiveAsFlow()

            init {
                productView.setOnClickListener {
                    eventsChannel.trySendBlocking(Event.ProductClicked(currentItem.product))
                }
            }

            fun bind(item: Item.ProductItem) {
                currentItem = item
                productView.setProduct(item.product)
            }

        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        /**
         * Identity is the product id, so a product whose other fields changed is shown as a change
         * rather than a removal and an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            if (itemOld.itemViewType != itemNew.itemViewType) {
                return false
            }

            return when (itemOld.itemViewType) {
                ItemViewType.PRODUCT -> {
                    val productItemOld = itemOld as Item.ProductItem
                    val productItemNew = itemNew as Item.ProductItem

                    productItemOld.product.id == productItemNew.product.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            // Data-class equality compares the wrapped products with ZazzleProduct's own equals.
            return itemOld == itemNew
        }

    }

    /**
     * SupervisorJob keeps one failing forwarder from cancelling the others.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Stays null until setProducts is called; rebuildItems then yields an empty list.
     */
    private var products: List<ZazzleProduct>? = null

    private var items: List<Item> = emptyList()

    /**
     * Merges the events of all attached holders; because it is unbounded, send never suspends.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() turns it back
        // into the enum.
        return when (ItemViewType.values()[viewType]) {

            ItemViewType.PRODUCT -> {
                val view = GridItemProductView(parent.context)
                val holder = ViewHolder.ProductViewHolder(view)

                holder
            }

        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder is ViewHolder.ProductViewHolder) {
            // Forward the holder's events to the adapter's events flow while it is on screen
            holder.forwardJob = coroutineScope.launch {
                holder.eventsFlow.collect { event ->
                    eventsChannel.send(event)
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is ViewHolder.ProductViewHolder) {
            holder.forwardJob?.cancel()
            holder.forwardJob = null
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {

            is ViewHolder.ProductViewHolder -> {
                val item: Item = items[position]
                holder.bind(item as Item.ProductItem)
            }

        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    fun setProducts(products: List<ZazzleProduct>) {
        this.products = products
        rebuildItems()
    }

    private fun rebuildItems() {
        val newItems: MutableList<Item> = mutableListOf()

        products?.let {
            newItems.addAll(
                it.map { product ->
                    Item.ProductItem(product)
                }
            )
        }

        // The diff is computed against the old items before they are replaced. Passing false turns
        // off move detection, so a reordered product, for example moving from position 0 to 3, is
        // reported as a removal and an insertion.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, newItems), false)

        // Items must be replaced before dispatching, because the notify calls can make
        // RecyclerView read getItemCount and bind the new positions.
        items = newItems

        diffResult.dispatchUpdatesTo(this)
    }

}
