/*
 * Feeds a RecyclerView with one full-size page per character-part subcategory, picking a
 * colors-only, templates-only or combined page from which of the subcategory's lists are
 * non-empty. setAvatarParts rebuilds the whole item list and diffs it against the previous one.
 * setLoadingItemIndex, setSelectedColors and setSelectedTemplates instead change the existing
 * items in place and post payloads, so only the affected part of a page is rebound. The adapter
 * keeps the last loading index and selection maps so that a later setAvatarParts carries them into
 * the fresh items. setRecycledViewPools must run before the first view holder is created, because
 * onCreateViewHolder reads those pools.
 */
package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageColorsAndTemplatesView
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageColorsView
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartPageTemplatesView

/**
 * The listener is not used by the adapter itself; it is handed to every page view created in
 * onCreateViewHolder, so all pages report clicks to the same object.
 */
class CharacterPartSubcategoriesPagesAdapter(
    private val listener: OnTemplateAndColorClickListener
) : RecyclerView.Adapter<CharacterPartSubcategoriesPagesAdapter.ViewHolder>() {

    /**
     * getItemViewType turns a constant into its ordinal, and onCreateViewHolder turns that int
     * back into a constant with values()[viewType], so both directions depend on the same
     * declaration order.
     */
    enum class ItemViewType {
        COLORS,
        TEMPLATES,
        COLORS_AND_TEMPLATES
    }

    /**
     * itemViewType is fixed by each subclass's constructor, while loadingItemIndex is a var that
     * setLoadingItemIndex overwrites on items already in the list.
     */
    sealed class Item(
        open val compositeIndex: CharacterConstructor.SubcategoryIndex,
        open val partId: String,
        val itemViewType: ItemViewType,
        open var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?
    ) {

        /**
         * As a data class, its equality covers the colors list, the loading index and the selected
         * color, which is what DiffUtilCallback.areContentsTheSame compares.
         */
        data class Colors(
            override val compositeIndex: CharacterConstructor.SubcategoryIndex,
            override val partId: String,
            val colors: List<CharacterConstructorViewModel.Color>,
            override var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?,
            override var selectedColor: CharacterConstructor.SubcategoryItemIndex?
        ) : Item(compositeIndex, partId, ItemViewType.COLORS, loadingItemIndex), HasSelectableColor

        data class Templates(
            override val compositeIndex: CharacterConstructor.SubcategoryIndex,
            override val partId: String,
            val templates: List<CharacterConstructorViewModel.Template>,
            override var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?,
            override var selectedTemplate: CharacterConstructor.SubcategoryItemIndex?
        ) : Item(compositeIndex, partId, ItemViewType.TEMPLATES, loadingItemIndex), HasSelectableTemplate

        /**
         * Built only when both lists are non-empty, and it implements both selection interfaces,
         * so color and template selection updates both reach it.
         */
        data class ColorsAndTemplates(
            override val compositeIndex: CharacterConstructor.SubcategoryIndex,
            override val partId: String,
            val colors: List<CharacterConstructorViewModel.Color>,
            val templates: List<CharacterConstructorViewModel.Template>,
            override var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?,
            override var selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,
            override var selectedColor: CharacterConstructor.SubcategoryItemIndex?
        ) : Item(
            compositeIndex,
            partId,
            ItemViewType.COLORS_AND_TEMPLATES,
            loadingItemIndex
        ), HasSelectableColor, HasSelectableTemplate
    }

    /**
     * With this interface and HasSelectableColor, the selection setters can update single-kind and
     * combined items through one type check instead of one check per subclass.
     */
    interface HasSelectableTemplate {

        var selectedTemplate: CharacterConstructor.SubcategoryItemIndex?
    }

    interface HasSelectableColor {

        var selectedColor: CharacterConstructor.SubcategoryItemIndex?
    }

    /**
     * Sent as payloads to notifyItemChanged and matched by object identity in the payload overload
     * of onBindViewHolder.
     */
    private sealed class Payload {
        object LoadingIndexChanged : Payload()
        object BindSelectedTemplate : Payload()
        object BindSelectedColor : Payload()
    }

    /**
     * Sealed, so each when over a holder must handle all three page kinds.
     */
    sealed class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        class Colors(
            private val viewPage: CharacterPartPageColorsView
        ) : ViewHolder(viewPage) {

            /**
             * Full bind: hands the page its list, its selection and its loading state in one call.
             */
            fun bind(item: Item.Colors) {
                viewPage.setColors(item.colors, item.selectedColor, item.loadingItemIndex)
            }

            /**
             * Payload-only bind that updates the loading marker without resetting the list.
             */
            fun bindLoadingIndex(item: Item.Colors) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }

            fun bindSelectedColor(item: Item.Colors) {
                viewPage.setSelectedColor(item.selectedColor)
            }
        }

        class Templates(
            private val viewPage: CharacterPartPageTemplatesView
        ) : ViewHolder(viewPage) {

            fun bind(item: Item.Templates) {
                viewPage.setTemplates(item.templates, item.selectedTemplate, item.loadingItemIndex)
            }

            fun bindLoadingIndex(item: Item.Templates) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }

            fun bindSelectedTemplate(item: Item.Templates) {
                viewPage.setSelectedTemplate(item.selectedTemplate)
            }
        }

        class ColorsAndTemplates(
            private val viewPage: CharacterPartPageColorsAndTemplatesView
        ) : ViewHolder(viewPage) {

            /**
             * After the combined setter, the selection indexes are pushed again through the
             * separate index setters, so a full bind delivers each selection twice.
             */
            fun bind(item: Item.ColorsAndTemplates) {
                viewPage.setColorsAndTemplates(item.colors, item.selectedColor, item.templates, item.selectedTemplate, item.loadingItemIndex)
                bindSelectedTemplate(item)
                bindSelectedColor(item)
            }

            fun bindLoadingIndex(item: Item.ColorsAndTemplates) {
                viewPage.setLoadingItemIndex(item.loadingItemIndex)
            }

            fun bindSelectedColor(item: Item.ColorsAndTemplates) {
                viewPage.setSelectedColorIndex(item.selectedColor)
            }

            fun bindSelectedTemplate(item: Item.ColorsAndTemplates) {
                viewPage.setSelectedTemplateIndex(item.selectedTemplate)
            }
        }
    }

    /**
     * Replaced as a whole by setAvatarParts, but its elements are also changed in place by the
     * loading and selection setters.
     */
    private var items: List<Item> = emptyList()
    /**
     * The last map given to setSelectedTemplates, keyed by subcategory; setAvatarParts reads it to
     * seed new items.
     */
    private var selectedTemplates: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex> = emptyMap()
    private var selectedColors: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex> = emptyMap()
    /**
     * The last value given to setLoadingItemIndex; null means no page shows a loading marker.
     */
    private var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex? = null
    /**
     * Colors-only pages use the big colors pool, combined pages use the small colors pool, and
     * both template and combined pages share the templates pool.
     */
    private lateinit var recycledViewPoolColorsSmall: RecyclerView.RecycledViewPool
    private lateinit var recycledViewPoolColorsBig: RecyclerView.RecycledViewPool
    private lateinit var recycledViewPoolTemplates: RecyclerView.RecycledViewPool

    override fun getItemCount() = items.size
    /**
     * The view type is the ordinal of the item's page kind, so each position gets a holder made
     * for its item subclass.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    /**
     * The casts rely on the holder subclass matching the item subclass at this position, which
     * holds because both come from the same itemViewType.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.Colors -> {
                holder.bind(items[position] as Item.Colors)
            }
            is ViewHolder.Templates -> {
                holder.bind(items[position] as Item.Templates)
            }
            is ViewHolder.ColorsAndTemplates -> {
                holder.bind(items[position] as Item.ColorsAndTemplates)
            }
        }
    }

    /**
     * Payload-aware bind that updates only what changed, leaving each page's list untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list asks for a full rebind. This also happens for changes that
        // DiffUtil finds, since the callback supplies no payloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Several payloads for one position can arrive together, for example [LoadingIndexChanged,
        // BindSelectedColor], and each is applied in turn.
        for (payload in payloads) {
            when (payload) {
                Payload.LoadingIndexChanged -> {
                    when (holder) {
                        is ViewHolder.Colors -> {
                            holder.bindLoadingIndex(items[position] as Item.Colors)
                        }
                        is ViewHolder.Templates -> {
                            holder.bindLoadingIndex(items[position] as Item.Templates)
                        }
                        is ViewHolder.ColorsAndTemplates -> {
                            holder.bindLoadingIndex(items[position] as Item.ColorsAndTemplates)
                        }
                    }
                }
                Payload.BindSelectedColor -> {
                    when (holder) {
                        is ViewHolder.Colors -> {
                            holder.bindSelectedColor(items[position] as Item.Colors)
                        }
                        is ViewHolder.Templates -> {}
                        is ViewHolder.ColorsAndTemplates -> {
                            holder.bindSelectedColor(items[position] as Item.ColorsAndTemplates)
                        }
                    }
                }
                Payload.BindSelectedTemplate -> {
                    when (holder) {
                        is ViewHolder.Colors -> {}
                        is ViewHolder.Templates -> {
                            holder.bindSelectedTemplate(items[position] as Item.Templates)
                        }
                        is ViewHolder.ColorsAndTemplates -> {
                            holder.bindSelectedTemplate(items[position] as Item.ColorsAndTemplates)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Reverses getItemViewType. The int comes from an ordinal produced by this adapter, so the
        // index stays within values().
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.COLORS -> {
                ViewHolder.Colors(
                    CharacterPartPageColorsView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )

                        // The qualified this is needed because inside apply a plain listener
                        // refers to the page view's own property.
                        listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                        setRecycledViewPool(recycledViewPoolColorsBig)
                    }
                )
            }
            ItemViewType.TEMPLATES -> {
                ViewHolder.Templates(
                    CharacterPartPageTemplatesView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )

                        listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                        setRecycledViewPool(recycledViewPoolTemplates)
                    }
                )
            }
            ItemViewType.COLORS_AND_TEMPLATES -> {
                ViewHolder.ColorsAndTemplates(
                    CharacterPartPageColorsAndTemplatesView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )

                        listener = this@CharacterPartSubcategoriesPagesAdapter.listener
                        // Combined pages take the small colors pool and the shared templates pool.
                        setRecycledViewPools(
                            recycledViewPoolColorsSmall,
                            recycledViewPoolTemplates
                        )
                    }
                )
            }
        }
    }

    fun setAvatarParts(subcategories: List<CharacterConstructorViewModel.Subcategory>) {
        // The page kind comes from which lists are non-empty. For example, colors [a, b] with
        // templates [] gives Colors, and both non-empty gives ColorsAndTemplates. Selections are
        // restored from the last maps passed to setSelectedColors and setSelectedTemplates, while
        // only the item matching the last loading index passed to setLoadingItemIndex keeps it.
        val newItems = subcategories.map { subcategory ->
            if (subcategory.colors.isNotEmpty() && subcategory.templates.isNotEmpty()) {
                Item.ColorsAndTemplates(
                    compositeIndex = subcategory.compositeIndex,
                    partId = subcategory.id,
                    colors = subcategory.colors,
                    templates = subcategory.templates,
                    loadingItemIndex = loadingItemIndex?.takeIf { it.index?.subcategoryIndex == subcategory.compositeIndex },
                    selectedColor = selectedColors[subcategory.compositeIndex],
                    selectedTemplate = selectedTemplates[subcategory.compositeIndex]
                )
            } else if (subcategory.colors.isNotEmpty()) {
                Item.Colors(
                    compositeIndex = subcategory.compositeIndex,
                    partId = subcategory.id,
                    colors = subcategory.colors,
                    loadingItemIndex = loadingItemIndex?.takeIf { it.index?.subcategoryIndex == subcategory.compositeIndex },
                    selectedColor = selectedColors[subcategory.compositeIndex]
                )
            } else if (subcategory.templates.isNotEmpty()) {
                Item.Templates(
                    compositeIndex = subcategory.compositeIndex,
                    partId = subcategory.id,
                    templates = subcategory.templates,
                    loadingItemIndex = loadingItemIndex?.takeIf { it.index?.subcategoryIndex == subcategory.compositeIndex },
                    selectedTemplate = selectedTemplates[subcategory.compositeIndex]
                )
            } else {
                // Throwing here happens inside map, before items is assigned, so the adapter keeps
                // its old list and no update is dispatched.
                throw IllegalStateException("Templates and colors are both empty. This is not possible.")
            }
        }

        // The diff is computed while items still holds the old list. items is replaced before
        // dispatch, so any rebind that RecyclerView triggers reads the new list. Swapping these
        // steps would make binds read stale items.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Marks at most one subcategory page as loading, by matching compositeIndex against the
     * index's subcategoryIndex. If the argument or its index is null, no page matches and every
     * page that had a marker is cleared. For example, when loading moves from subcategory A to B,
     * A is set to null and B takes the new value. Each changed page gets a LoadingIndexChanged
     * payload.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        this.loadingItemIndex = loadingItemIndex

        val subcategoryIndex = loadingItemIndex?.index?.subcategoryIndex

        items.forEachIndexed { index, item ->
            if (item.compositeIndex == subcategoryIndex) {
                item.loadingItemIndex = loadingItemIndex
                // The matching page is notified even if it already held this same value.
                notifyItemChanged(index, Payload.LoadingIndexChanged)
            } else if (item.loadingItemIndex != null) {
                item.loadingItemIndex = null
                notifyItemChanged(index, Payload.LoadingIndexChanged)
            }
        }
    }

    /**
     * Must be called before any view holder is created, or reading a lateinit pool in
     * onCreateViewHolder throws UninitializedPropertyAccessException.
     */
    fun setRecycledViewPools(
        poolColorsSmall: RecyclerView.RecycledViewPool,
        poolColorsBig: RecyclerView.RecycledViewPool,
        poolTemplates: RecyclerView.RecycledViewPool
    ) {
        this.recycledViewPoolColorsSmall = poolColorsSmall
        this.recycledViewPoolColorsBig = poolColorsBig
        this.recycledViewPoolTemplates = poolTemplates
    }

    /**
     * Only pages that have colors take part. Example: with the map {X → 2}, page X gets 2 and a
     * payload, a page Y that held 1 is reset to null and notified, and a page Z that already held
     * null is left alone without a notification.
     */
    fun setSelectedColors(selectedColors: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>) {
        this.selectedColors = selectedColors

        items.forEachIndexed { index, item ->
            if (item is HasSelectableColor) {
                val selectedColorIndex = selectedColors[item.compositeIndex]

                if (selectedColorIndex != null) {
                    item.selectedColor = selectedColorIndex
                    notifyItemChanged(index, Payload.BindSelectedColor)
                } else if (item.selectedColor != null) {
                    item.selectedColor = null
                    notifyItemChanged(index, Payload.BindSelectedColor)
                }
            }
        }
    }

    /**
     * Works like setSelectedColors, but for template pages and the BindSelectedTemplate payload.
     */
    fun setSelectedTemplates(selectedTemplates: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>) {
        this.selectedTemplates = selectedTemplates

        items.forEachIndexed { index, item ->
            if (item is HasSelectableTemplate) {
                val selectedTemplateIndex = selectedTemplates[item.compositeIndex]

                if (selectedTemplateIndex != null) {
                    item.selectedTemplate = selectedTemplateIndex
                    notifyItemChanged(index, Payload.BindSelectedTemplate)
                } else if (item.selectedTemplate != null) {
                    item.selectedTemplate = null
                    notifyItemChanged(index, Payload.BindSelectedTemplate)
                }
            }
        }
    }

    /**
     * Has no getChangePayload override, so any content change it reports leads to a full rebind
     * through the empty-payload path of onBindViewHolder.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = itemsOld.size
        override fun getNewListSize() = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Page identity is the partId alone, so a subcategory whose page kind changes still
            // counts as the same item and is reported as a content change.
            return oldItem.partId == newItem.partId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Uses data class equality, so items of different subclasses are never equal, and a
            // difference in lists, loading index or selection counts as changed.
            return oldItem == newItem
        }
    }
}
