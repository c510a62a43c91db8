/*
 * Shows character-constructor categories as a row of square icon images and tracks one selected
 * position. A click on an icon goes from the view holder to the adapter's inner listener. That
 * listener first moves the selection highlight, then passes the category id and position on to the
 * Listener given to the constructor. New lists arrive through setCategories, which diffs them
 * against the current items by id so only changed rows are rebound.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterConstructorCategoriesAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<CharacterConstructorCategoriesAdapter.ViewHolder>() {

    interface Listener {
        fun onCategoryClick(categoryId: String, position: Int)
    }

    enum class ItemViewType {
        CATEGORY
    }

    /**
     * Updates the highlight before notifying the outer listener, so the new selection is already
     * set when that callback runs.
     */
    private val listenerCategoryClick = object : ViewHolder.Category.Listener {
        override fun onCategoryClick(categoryId: String, position: Int) {
            setSelectedPosition(position)

            listener.onCategoryClick(categoryId, position)
        }
    }

    /**
     * Each item carries its view type, which getItemViewType turns into an int by ordinal and
     * onCreateViewHolder turns back with values().
     */
    sealed class Item(val viewType: ItemViewType) {
        data class Category(private val data: CharacterConstructorViewModel.Category) : Item(ItemViewType.CATEGORY) {
            val id = data.id

            @DrawableRes
            val iconResId = data.iconResId
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Category(val listener: Listener, val viewImage: ImageView) : ViewHolder(viewImage) {
            interface Listener {
                fun onCategoryClick(categoryId: String, position: Int)
            }

            /**
             * Set by bind, so the click listener reports the id of the item last bound to this
             * holder.
             */
            private lateinit var item: Item.Category

            init {
                viewImage.setOnClickListener {
                    listener.onCategoryClick(item.id, absoluteAdapterPosition)
                }
            }

            fun bind(item: Item.Category, isSelected: Boolean) {
                this.item = item

                viewImage.setImageResource(item.iconResId)
                // The ImageView's selected state is what shows the highlight; it is set again each
                // time notifyItemChanged rebinds this row.
                viewImage.isSelected = isSelected
            }
        }
    }

    private var items: List<Item> = listOf()

    /**
     * NO_POSITION means nothing is selected; setCategories leaves this index as it is.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.count()

    private fun getItemViewTypeEnum(position: Int): ItemViewType = items[position].viewType

    override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = when (getItemViewTypeEnum(position)) {
        ItemViewType.CATEGORY -> (holder as ViewHolder.Category).bind(items[position] as Item.Category, selectedPosition == position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (ItemViewType.values()[viewType]) {
        ItemViewType.CATEGORY -> {
            val iconSize = parent.resources.getDimensionPixelSize(R.dimen.character_constructor_category_icon_size)

            ViewHolder.Category(
                listenerCategoryClick,
                ImageView(parent.context).apply {
                    // Square layout params, both sides the dimension's pixel size.
                    layoutParams = RecyclerView.LayoutParams(iconSize, iconSize)
                }
            )
        }
    }

    fun setCategories(categories: List<CharacterConstructorViewModel.Category>) {
        val itemsNew = categories.map { Item.Category(it) }
        // The diff runs while items still holds the old list, and items is replaced before
        // dispatch so the adapter reports the new count when updates arrive.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, itemsNew))

        items = itemsNew

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * For example, moving from 2 to 5 refreshes rows 2 and 5; from NO_POSITION to 3 refreshes only
     * row 3; passing the current position does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            val selectedPositionOld = selectedPosition

            selectedPosition = position

            if (selectedPositionOld != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPositionOld)
            }

            if (selectedPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(selectedPosition)
            }
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            // Checking the type first makes the cast to Item.Category below hold.
            if (itemOld.viewType != itemNew.viewType) {
                return false
            }

            return when (itemOld) {
                is Item.Category -> itemOld.id == (itemNew as Item.Category).id
            }
        }

        /**
         * Item.Category is a data class, so this compares the wrapped category data.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            itemsOld[oldItemPosition] == itemsNew[newItemPosition]
    }
}
