/*
 * Shows character part templates as fixed-height clickable views and marks at most one selected
 * position and one loading position on them. Selection and loading changes are sent as the
 * payloads SelectionChanged and LoadingItemChanged, so only those flags are rebound. setTemplates
 * replaces the whole list and diffs it against the old one, counting a change in an item's
 * selected or loading flag as a content change. A click runs from the holder's Listener through
 * the anonymous listener built in onCreateViewHolder to the outer OnTemplateClickListener, then
 * moves the selection.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartTemplateView

internal class CharacterPartTemplatesAdapter(
    private val listener: OnTemplateClickListener,
) : RecyclerView.Adapter<CharacterPartTemplatesAdapter.ViewHolder>() {

    /**
     * Only one holder kind exists, so each `when` over ViewHolder needs just the Template branch.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Template(
            private val viewTemplate: CharacterPartTemplateView,
            private val listener: Listener
        ) : ViewHolder(viewTemplate) {

            interface Listener {

                fun onClick(item: Item.Template, itemPosition: Int)

            }

            init {
                viewTemplate.setOnClickListener {
                    // absoluteAdapterPosition is read at click time, so the reported position
                    // follows later moves in the list. `item` is lateinit, so the holder must be
                    // bound before it is clicked.
                    listener.onClick(item, absoluteAdapterPosition)
                }
            }

            private lateinit var item: Item.Template

            /**
             * A full bind sets the template and both flags. Each flag is true only when the stored
             * position equals this holder's own position.
             */
            fun bind(item: Item.Template, selectedItemPosition: Int, loadingItemPosition: Int) {
                this.item = item

                viewTemplate.setTemplate(item.template)
                bindSelectedItemPosition(selectedItemPosition)
                bindLoadingItemPosition(loadingItemPosition)
            }

            fun bindSelectedItemPosition(selectedItemPosition: Int) {
                viewTemplate.setSelected(selectedItemPosition == absoluteAdapterPosition)
            }

            fun bindLoadingItemPosition(loadingItemPosition: Int) {
                viewTemplate.setLoading(loadingItemPosition == absoluteAdapterPosition)
            }

        }

    }

    /**
     * Sent with notifyItemChanged so that onBindViewHolder(holder, position, payloads) refreshes
     * one flag instead of the whole view.
     */
    sealed class Payload {

        object SelectionChanged : Payload()
        object LoadingItemChanged : Payload()

    }

    sealed class Item(val viewType: ItemViewType) {

        data class Template(
            val template: CharacterConstructorViewModel.Template
        ) : Item(ItemViewType.TEMPLATE)

    }

    enum class ItemViewType {

        TEMPLATE

    }

    private var items: List<Item> = emptyList()

    /**
     * -1 means no template is selected. Other code can read it, but only this adapter can change
     * it.
     */
    var selectedItemPosition = -1
        private set

    private var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex? = null

    /**
     * Returns early when the new index equals the stored one, so repeated calls send no
     * notifications.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        if (this.loadingItemIndex == loadingItemIndex) {
            return
        }

        this.loadingItemIndex = loadingItemIndex

        // Finds the template whose compositeIndex matches the loading index. If none matches,
        // position is -1 and no item is marked as loading.
        val position = items.indexOfFirst {
            when (it) {
                is Item.Template -> {
                    it.template.compositeIndex == loadingItemIndex?.index
                }
            }
        }

        val oldLoadingItemPosition = loadingItemPosition
        loadingItemPosition = position

        // Both the old and the new position get a payload notify, so the old item's loading flag
        // is cleared and the new one's is set.
        if (oldLoadingItemPosition != -1) {
            notifyItemChanged(oldLoadingItemPosition, Payload.LoadingItemChanged)
        }

        if (position != -1) {
            notifyItemChanged(position, Payload.LoadingItemChanged)
        }
    }

    private var loadingItemPosition = -1

    private var selectedTemplate: CharacterConstructor.SubcategoryItemIndex? = null

    private fun getItemViewTypeEnum(position: Int) = items[position].viewType

    /**
     * Called only after a click. It stores both the position and that template's compositeIndex,
     * so a later setSelectedTemplate with the same index returns early.
     */
    private fun setSelectedTemplatePosition(templatePosition: Int) {
        val oldSelectedItemPosition = selectedItemPosition

        selectedItemPosition = templatePosition
        selectedTemplate = (items.getOrNull(templatePosition) as? Item.Template)?.template?.compositeIndex

        // For example, when selection moves from 2 to 5, items 2 and 5 are notified, and each
        // holder compares its own position with 5.
        if (oldSelectedItemPosition > -1) {
            notifyItemChanged(oldSelectedItemPosition, Payload.SelectionChanged)
        }

        if (selectedItemPosition > -1) {
            notifyItemChanged(selectedItemPosition, Payload.SelectionChanged)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the integer view type. onCreateViewHolder turns it back into the
        // enum through values().
        return getItemViewTypeEnum(position).ordinal
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.Template -> {
                holder.bind(items[position] as Item.Template, selectedItemPosition, loadingItemPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. Otherwise several payloads may arrive
        // together, and each one refreshes only its own flag.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when (it) {
                    is Payload.SelectionChanged -> {
                        when (holder) {
                            is ViewHolder.Template -> holder.bindSelectedItemPosition(selectedItemPosition)
                        }
                    }
                    is Payload.LoadingItemChanged -> {
                        when (holder) {
                            is ViewHolder.Template -> holder.bindLoadingItemPosition(loadingItemPosition)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.TEMPLATE -> {
                // Every template view fills the width and has the fixed height from this dimension
                // resource.
                val size = parent.resources.getDimensionPixelSize(R.dimen.view_character_part_variants_grid_recycler_view_item_size)

                ViewHolder.Template(
                    CharacterPartTemplateView(
                        parent.context
                    ).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            size
                        )
                    },
                    object : ViewHolder.Template.Listener {

                        override fun onClick(item: Item.Template, itemPosition: Int) {
                            // The outer listener is told first, and the adapter then moves the
                            // highlight to the clicked position.
                            listener.onTemplateClick(item.template, itemPosition)
                            setSelectedTemplatePosition(itemPosition)
                        }

                    }
                )
            }
        }
    }

    /**
     * Selects the item by its compositeIndex rather than by position. An index not found in the
     * list clears the highlight, because the position becomes -1.
     */
    fun setSelectedTemplate(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        if (this.selectedTemplate == selectedTemplate) {
            return
        }

        this.selectedTemplate = selectedTemplate

        val position = items.indexOfFirst {
            when (it) {
                is Item.Template -> {
                    it.template.compositeIndex == selectedTemplate
                }
            }
        }

        val oldSelectedItemPosition = selectedItemPosition
        selectedItemPosition = position

        if (oldSelectedItemPosition != -1) {
            notifyItemChanged(oldSelectedItemPosition, Payload.SelectionChanged)
        }

        if (position != -1) {
            notifyItemChanged(position, Payload.SelectionChanged)
        }
    }

    /**
     * The old positions are saved before the fields are reset, because the diff needs both the old
     * and the new flags for each item.
     */
    fun setTemplates(
        templates: List<CharacterConstructorViewModel.Template>,
        selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex.Template?
    ) {
        this.loadingItemIndex = loadingItemIndex

        val loadingItemPositionOld = this.loadingItemPosition
        val selectedItemPositionOld = this.selectedItemPosition

        this.loadingItemPosition = -1
        this.selectedTemplate = selectedTemplate
        this.selectedItemPosition = -1

        val items = ArrayList<Item>(templates.size)
        // One pass builds the new items and records the new loading and selected positions. If
        // several templates share a compositeIndex, the last one wins.
        templates.forEachIndexed { index, template ->
            if (template.compositeIndex == loadingItemIndex?.index) {
                this.loadingItemPosition = index
            }

            if (template.compositeIndex == selectedTemplate) {
                this.selectedItemPosition = index
            }

            items.add(Item.Template(template))
        }

        val diffUtil = DiffUtilCallback(
            this.items,
            loadingItemPositionOld,
            selectedItemPositionOld,
            items,
            this.loadingItemPosition,
            this.selectedItemPosition
        )
        // The diff is computed against the old list while this.items still holds it. The new list
        // is assigned before dispatching, so the rebinds that follow read the new items and
        // positions.
        val diffUtilResult = DiffUtil.calculateDiff(diffUtil)

        this.items = items

        diffUtilResult.dispatchUpdatesTo(this)
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val loadingItemPositionOld: Int,
        private val selectedItemPositionOld: Int,
        private val itemsNew: List<Item>,
        private val loadingItemPositionNew: Int,
        private val selectedItemPositionNew: Int
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        /**
         * Items count as the same when their template ids are equal, even if other fields have
         * changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ItemViewType.TEMPLATE -> {
                    (oldItem as Item.Template).template.id == (newItem as Item.Template).template.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val isOldItemLoading = oldItemPosition == loadingItemPositionOld
            val isOldItemSelected = oldItemPosition == selectedItemPositionOld

            val newItem = itemsNew[newItemPosition]
            val isNewItemLoading = newItemPosition == loadingItemPositionNew
            val isNewItemSelected = newItemPosition == selectedItemPositionNew

            // Contents differ if the template data changed or if the item's loading or selected
            // flag flipped. For example, if the selection moves from old position 1 to new
            // position 2 in an otherwise identical list, both items report a change and are
            // rebound.
            return oldItem == newItem && isOldItemLoading == isNewItemLoading && isOldItemSelected == isNewItemSelected
        }

    }

}
