package com.velralia.core.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter with at most one selected item. A tap on an item selects it; the selected item's view
 * is marked selected. Subclasses call super.onBindViewHolder.
 */
abstract class SelectableViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    fun interface OnSelectionChangedListener {
        fun onSelectionChanged(oldPosition: Int, newPosition: Int)
    }

    private var listenerOnSelectionChanged: OnSelectionChangedListener? = null

    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        listenerOnSelectionChanged = listener
    }

    /**
     * Moves the selection; the listener hears of it only when [notifyListener] is true.
     */
    fun setSelectedPosition(position: Int, notifyListener: Boolean) {
        val oldPosition = selectedPosition
        selectedPosition = position

        if (oldPosition != RecyclerView.NO_POSITION) notifyItemChanged(oldPosition)
        if (position != RecyclerView.NO_POSITION) notifyItemChanged(position)

        if (notifyListener) {
            listenerOnSelectionChanged?.onSelectionChanged(oldPosition, position)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                setSelectedPosition(adapterPosition, true)
            }
        }
    }
}
