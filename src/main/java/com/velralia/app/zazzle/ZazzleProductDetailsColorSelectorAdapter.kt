/*
 * Shows one ColorSelectorItemView swatch per product color in a RecyclerView and turns taps into
 * ColorSelected events. Each view holder's click listener writes to that holder's own unlimited
 * channel. When the adapter creates a holder, it launches a coroutine on a background scope that
 * copies those events into the adapter's channel, which is exposed as eventsFlow. The selection is
 * kept twice, in selectedColorIndex and in each item's isSelected flag. setColors rebuilds both,
 * while selectColor changes only the old and new entries.
 */
package com.velralia.app.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.zazzle.ZazzleProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ZazzleProductDetailsColorSelectorAdapter : RecyclerView.Adapter<ZazzleProductDetailsColorSelectorAdapter.ViewHolder>() {

    enum class ItemViewType{
        COLOR
    }

    sealed class Item(val viewType: ItemViewType) {
        data class ColorItem(val color: ZazzleProduct.Color, val isSelected: Boolean) :
            Item(ItemViewType.COLOR)
    }

    sealed class Event {
        data class ColorSelected(val color: ZazzleProduct.Color) : Event()
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class ColorViewHolder(val colorView: ColorSelectorItemView) : ViewHolder(colorView) {

            /**
             * Set by bind, so a tap reports the color of the item last bound to this recycled
             * view.
             */
            private lateinit var currentItem: Item.ColorItem

            private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)

            val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

            init {
                colorView.setOnClickListener {
                    // The channel is unlimited, so trySendBlocking never has to wait for space and
                    // does not stall the UI thread.
                    eventsChannel.trySendBlocking(Event.ColorSelected(currentItem.color))
                }
            }

            fun bind(item: Item.ColorItem) {
                currentItem = item

                colorView.setColor(item.color.color)
                colorView.isSelected = item.isSelected
            }
        }
    }

    private val items: MutableList<Item> = mutableListOf()

    /**
     * -1 means no color is selected. selectColor indexes items with any value above -1.
     */
    private var selectedColorIndex = -1

    private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)

    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    /**
     * SupervisorJob keeps one failing forwarding coroutine from cancelling the holders' other
     * coroutines.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type, so onCreateViewHolder can map it back with
        // values()[viewType].
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.ColorViewHolder -> {
                holder.bind(items[position] as Item.ColorItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.COLOR -> {
                val context = parent.context
                val view = ColorSelectorItemView(context)

                val viewHolder = ViewHolder.ColorViewHolder(view)

                // Forward the holder's click events into the adapter's shared events channel
                coroutineScope.launch {
                    viewHolder.eventsFlow.collect(eventsChannel::send)
                }

                viewHolder
            }
        }
    }

    /**
     * Example: with 2 selected, selectColor(5) rewrites item 2 with isSelected false, then item 5
     * with true, and redraws only those two rows. selectColor(-1) just clears the selection, and
     * repeating the current index does nothing.
     */
    fun selectColor(colorIndex: Int) {
        if (colorIndex == selectedColorIndex) {
            return
        }

        if (selectedColorIndex > -1) {
            val oldColorSelectorItem = items[selectedColorIndex] as Item.ColorItem

            items[selectedColorIndex] = oldColorSelectorItem.copy(isSelected = false)

            notifyItemChanged(selectedColorIndex)
        }

        selectedColorIndex = colorIndex

        if (selectedColorIndex > -1) {
            val newColorSelectorItem = items[selectedColorIndex] as Item.ColorItem

            items[selectedColorIndex] = newColorSelectorItem.copy(isSelected = true)

            notifyItemChanged(selectedColorIndex)
        }
    }

    fun setColors(colors: List<ZazzleProduct.Color>, selectedColorIndex: Int) {
        // The parameter shadows the field, so the mapping below compares against the new index.
        // notifyDataSetChanged redraws every row because the whole list is replaced.
        this.selectedColorIndex = selectedColorIndex

        val newItems = colors.mapIndexed { i, color ->
            Item.ColorItem(color, i == selectedColorIndex)
        }
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
