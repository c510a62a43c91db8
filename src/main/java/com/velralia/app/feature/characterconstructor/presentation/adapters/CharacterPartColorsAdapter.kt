/*
 * Shows a list of color swatches in a RecyclerView and tracks one selected position and one
 * loading position alongside the list. setColors replaces the whole list, finds both positions
 * again and diffs old against new, treating a change of selected or loading state as a change of
 * content. setSelectedColor, setLoadingItemIndex and swatch clicks leave the list alone: they move
 * a position and notify the old and new rows with a payload, so a holder refreshes only that flag.
 * Holders read both positions at bind time and compare them with their own
 * absoluteAdapterPosition. A click goes from the holder's listener to the outer
 * OnColorClickListener, then moves the local selection.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartColorView

/**
 * viewSize fixes every swatch's layout size when holders are created. listener receives the
 * clicked color and its position.
 */
class CharacterPartColorsAdapter(
    private val viewSize: ViewSize,
    private val listener: OnColorClickListener
) : RecyclerView.Adapter<CharacterPartColorsAdapter.ViewHolder>() {

    /**
     * Size of the color views shown by the adapter.
     */
    enum class ViewSize {
        /**
         * SMALL gives square swatches sized to the top list's height. BIG gives full-width
         * swatches whose height is the grid item size.
         */
        SMALL, BIG
    }

    /**
     * Replaced only by setColors; the other setters search this list and never change it.
     */
    private var items: List<Item> = emptyList()

    /**
     * Holds NO_POSITION (-1) when no item matches. It can be changed only from inside the adapter.
     */
    var selectedItemPosition: Int = SELECTED_POSITION_UNDEFINED
        private set
    private var selectedColor: CharacterConstructor.SubcategoryItemIndex? = null

    private var loadingItemPosition: Int = LOADING_POSITION_UNDEFINED
    private var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color? = null

    private fun getItemViewTypeEnum(position: Int) = items[position].viewType

    /**
     * Used for clicks. It notifies the previous row before the new one, and only for positions
     * above -1. Clicking the already selected swatch notifies that row twice, which redraws it as
     * selected again.
     */
    private fun setSelectedColorPosition(colorPosition: Int) {
        val selectedColorPreviousPosition = selectedItemPosition

        selectedItemPosition = colorPosition

        if (selectedColorPreviousPosition > SELECTED_POSITION_UNDEFINED) {
            notifyItemChanged(selectedColorPreviousPosition, Payload.SelectionChanged)
        }

        if (selectedItemPosition > SELECTED_POSITION_UNDEFINED) {
            notifyItemChanged(selectedItemPosition, Payload.SelectionChanged)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The enum ordinal is the view type, and onCreateViewHolder maps it back by index into
     * values(). Reordering ItemViewType stays consistent, but the ordinal must fit that array.
     */
    override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

    /**
     * A full bind passes the current positions so the holder sets its color and both flags
     * together.
     */
    override fun onBindViewHolder(holderRaw: ViewHolder, position: Int) {
        when (holderRaw) {
            is ViewHolder.Color -> {
                holderRaw.bind(
                    item = items[position] as Item.Color,
                    selectedItemPosition = selectedItemPosition,
                    loadingItemPosition = loadingItemPosition
                )
            }
        }
    }

    override fun onBindViewHolder(
        holderRaw: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payloads means a full rebind, for example for rows that DiffUtil reports as changed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holderRaw, position)
            return
        }

        // RecyclerView may merge several payloads into one call, so each is applied in turn. Each
        // updates only its own flag.
        payloads.forEach { payloadRaw ->
            when (payloadRaw) {
                is Payload.SelectionChanged -> {
                    when (holderRaw) {
                        is ViewHolder.Color -> holderRaw.bindSelectedItemPosition(
                            selectedItemPosition
                        )
                    }
                }
                is Payload.LoadingItemChanged -> {
                    when (holderRaw) {
                        is ViewHolder.Color -> holderRaw.bindLoadingItemPosition(
                            loadingItemPosition
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.COLOR -> {
                // SMALL uses the top list's height. BIG uses the grid item size as the height.
                val colorHeight = when (viewSize) {
                    ViewSize.SMALL -> parent.resources.getDimensionPixelSize(R.dimen.view_character_part_variants_top_recycler_view_height)
                    ViewSize.BIG -> parent.resources.getDimensionPixelSize(R.dimen.view_character_part_variants_grid_recycler_view_item_size)
                }

                // SMALL makes the swatch square. BIG stretches it to the row width.
                val colorWidth = when (viewSize) {
                    ViewSize.SMALL -> colorHeight
                    ViewSize.BIG -> ViewGroup.LayoutParams.MATCH_PARENT
                }

                ViewHolder.Color(CharacterPartColorView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        colorWidth,
                        colorHeight
                    )
                }, object : ViewHolder.Color.Listener {
                    // The outer listener runs first. While it runs, selectedItemPosition still
                    // holds the previous selection.
                    override fun onClick(item: Item.Color, itemPosition: Int) {
                        listener.onColorClick(item.color, itemPosition)
                        setSelectedColorPosition(itemPosition)
                    }
                })
            }
        }
    }

    /**
     * Rebuilds the list and finds both positions in one pass. Both start at -1. When several
     * colors match, the last one wins: a match at 2 and another at 5 gives 5. A null index is
     * compared to compositeIndex as null, so it matches only a null compositeIndex.
     */
    fun setColors(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color?
    ) {
        this.loadingItemIndex = loadingItemIndex

        val loadingItemPositionOld = loadingItemPosition
        loadingItemPosition = LOADING_POSITION_UNDEFINED

        this.selectedColor = selectedColor

        val selectedColorPositionOld = selectedItemPosition
        selectedItemPosition = SELECTED_POSITION_UNDEFINED

        val itemsNew = ArrayList<Item>(colors.size)

        var currentPosition = 0

        colors.forEach { color ->
            if (color.compositeIndex == loadingItemIndex?.index) {
                loadingItemPosition = currentPosition
            }

            if (color.compositeIndex == selectedColor) {
                selectedItemPosition = currentPosition
            }

            itemsNew.add(Item.Color(color))

            ++currentPosition
        }

        // The diff runs before items is replaced, because the callback needs the old list and the
        // old positions it was captured with.
        val diff = DiffUtil.calculateDiff(
            DiffUtilCallback(
                itemsOld = items,
                loadingItemPositionOld = loadingItemPositionOld,
                selectedColorPositionOld = selectedColorPositionOld,
                itemsNew = itemsNew,
                loadingItemPositionNew = loadingItemPosition,
                selectedColorPositionNew = selectedItemPosition
            )
        )

        items = itemsNew

        // Dispatching after the new list and positions are stored lets rebinds triggered by the
        // diff read the new state.
        diff.dispatchUpdatesTo(this)
    }

    /**
     * indexOfFirst returns -1 when nothing matches, and the first match wins, unlike the
     * last-match rule in setColors. Only the two affected rows are notified, and the list is not
     * touched.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Color?) {
        val loadingItemPositionNew = items.indexOfFirst { item ->
            item as Item.Color

            item.color.compositeIndex == loadingItemIndex?.index
        }

        // Remember previous loading item position
        val loadingItemPositionOld = loadingItemPosition

        // Set new loading item position
        this.loadingItemPosition = loadingItemPositionNew

        // -1 marks no previous loading row, so nothing needs clearing.
        if (loadingItemPositionOld != RecyclerView.NO_POSITION) {
            // Notify about changes
            notifyItemChanged(loadingItemPositionOld, Payload.LoadingItemChanged)
        }

        if (loadingItemPositionNew != RecyclerView.NO_POSITION) {
            // Notify about changes
            notifyItemChanged(loadingItemPositionNew, Payload.LoadingItemChanged)
        }
    }

    /**
     * Works like setLoadingItemIndex but for the selection. The outer listener is not called here.
     */
    fun setSelectedColor(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        val selectedItemPositionNew = items.indexOfFirst { item ->
            item as Item.Color

            item.color.compositeIndex == selectedColor
        }

        // Remember previous selected item position
        val selectedItemPositionOld = selectedItemPosition

        // Set new selected item position
        this.selectedItemPosition = selectedItemPositionNew

        if (selectedItemPositionOld != RecyclerView.NO_POSITION) {
            // Notify about changes
            notifyItemChanged(selectedItemPositionOld, Payload.SelectionChanged)
        }

        if (selectedItemPositionNew != RecyclerView.NO_POSITION) {
            // Notify about changes
            notifyItemChanged(selectedItemPositionNew, Payload.SelectionChanged)
        }
    }

    /**
     * Holds the old and new lists together with their loading and selected positions, so that
     * moving a marker counts as a content change.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<CharacterPartColorsAdapter.Item>,
        private val loadingItemPositionOld: Int,
        private val selectedColorPositionOld: Int,
        private val itemsNew: List<CharacterPartColorsAdapter.Item>,
        private val loadingItemPositionNew: Int,
        private val selectedColorPositionNew: Int
    ) : DiffUtil.Callback() {

        /**
         * Suppose a selected color moves from old position 3 to new position 4 after an insert.
         * Both isSelected values are true, so with equal data the row is not redrawn. If the
         * selection instead moves from 3 to 5, row 3 differs and is rebound.
         */
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val isLoadingOld = oldItemPosition == loadingItemPositionOld
            val isSelectedOld = oldItemPosition == selectedColorPositionOld

            val itemNew = itemsNew[newItemPosition]
            val isLoadingNew = newItemPosition == loadingItemPositionNew
            val isSelectedNew = newItemPosition == selectedColorPositionNew

            return itemOld == itemNew &&
                    isLoadingOld == isLoadingNew &&
                    isSelectedOld == isSelectedNew
        }

        /**
         * Identity is the color's id alone. Rows with the same id but other changed fields are
         * kept and rebound, not removed and inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            if (itemOld.viewType != itemNew.viewType) {
                return false
            }

            return when (itemOld.viewType) {
                ItemViewType.COLOR -> {
                    itemOld as CharacterPartColorsAdapter.Item.Color
                    itemNew as CharacterPartColorsAdapter.Item.Color

                    itemOld.color.id == itemNew.color.id
                }
            }
        }

        override fun getNewListSize(): Int = itemsNew.size

        override fun getOldListSize(): Int = itemsOld.size

    }

    /**
     * Payload objects tell partial binds which flag to refresh.
     */
    sealed class Payload {
        object SelectionChanged : Payload()
        object LoadingItemChanged : Payload()
    }

    enum class ItemViewType {
        COLOR
    }

    /**
     * Representation of [ItemViewType]. RecyclerView item of adapter.
     */
    sealed class Item(val viewType: ItemViewType) {
        /**
         * As a data class, its equality covers the wrapped color, and areContentsTheSame relies on
         * that equality.
         */
        data class Color(
            val color: CharacterConstructorViewModel.Color
        ) : CharacterPartColorsAdapter.Item(ItemViewType.COLOR)
    }

    companion object {
        /**
         * Both markers equal NO_POSITION (-1), so the "> UNDEFINED" checks and the "!=
         * NO_POSITION" checks treat the same value as "none".
         */
        private const val LOADING_POSITION_UNDEFINED: Int = RecyclerView.NO_POSITION
        private const val SELECTED_POSITION_UNDEFINED: Int = RecyclerView.NO_POSITION
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The click listener is attached once in init and reports whichever item was bound last.
         */
        class Color(
            private val viewColor: CharacterPartColorView,
            listener: Listener
        ) : CharacterPartColorsAdapter.ViewHolder(viewColor) {

            interface Listener {
                fun onClick(item: Item.Color, itemPosition: Int)
            }

            /**
             * Set on every full bind. Partial binds keep the previous value.
             */
            private lateinit var item: CharacterPartColorsAdapter.Item.Color

            init {
                viewColor.setOnClickListener {
                    // The position is read at click time, so it reflects moves since the last
                    // bind.
                    listener.onClick(item = item, itemPosition = absoluteAdapterPosition)
                }
            }

            fun bind(
                item: CharacterPartColorsAdapter.Item.Color,
                selectedItemPosition: Int,
                loadingItemPosition: Int
            ) {
                this.item = item

                viewColor.setColor(item.color)
                bindSelectedItemPosition(selectedItemPosition)
                bindLoadingItemPosition(loadingItemPosition)
            }

            fun bindLoadingItemPosition(loadingItemPosition: Int) {
                // Compares against the holder's current adapter position, not a stored one, so the
                // flag stays right after rows shift.
                viewColor.setLoading(loadingItemPosition == absoluteAdapterPosition)
            }

            fun bindSelectedItemPosition(selectedItemPosition: Int) {
                // Only the swatch whose position equals the selected position is shown as
                // selected. -1 selects none.
                viewColor.setSelected(selectedItemPosition == absoluteAdapterPosition)
            }

        }

    }

}
