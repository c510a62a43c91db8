package com.velralia.app.feature.characterconstructor.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.CategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryIndex
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor.SubcategoryItemIndex
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterCategoryPageView

/**
 * Pager adapter with one full-size page per category; each page shows that category's
 * subcategories plus the loading and selection state.
 */
class CharacterCategoryPagesAdapter(
    private val listener: OnTemplateAndColorClickListener
) : RecyclerView.Adapter<CharacterCategoryPagesAdapter.ViewHolder>() {

    enum class ItemViewType {
        PAGE
    }

    sealed class Item(
        val viewType: ItemViewType
    ) {
        /**
         * Equality covers every field, including the mutable state, so a page rebuilt with the
         * same values compares equal in the diff.
         */
        data class Page(
            val categoryIndex: CategoryIndex,
            val subcategories: List<CharacterConstructorViewModel.Subcategory>,
            var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?,
            var selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>,
            var selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>
        ) : Item(ItemViewType.PAGE)
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Page(private val view: CharacterCategoryPageView) : ViewHolder(view) {
            fun bind(item: Item.Page) {
                view.setSubcategories(item.subcategories)

                bindLoadingIndex(item)
                bindSelectedTemplates(item)
                bindSelectedColors(item)
            }

            fun bindLoadingIndex(item: Item.Page) {
                view.setLoadingItemIndex(item.loadingItemIndex)
            }

            fun bindSelectedTemplates(item: Item.Page) {
                view.setSelectedTemplates(item.selectedTemplates)
            }

            fun bindSelectedColors(item: Item.Page) {
                view.setSelectedColors(item.selectedColors)
            }
        }
    }

    /**
     * Each payload rebinds one property, so a state change doesn't reassign subcategories on the
     * page.
     */
    private sealed class Payload {
        object LoadingIndexChanged : Payload()
        object BindSelectedTemplates : Payload()
        object BindSelectedColors : Payload()
    }

    /**
     * The latest state is kept here so pages created by setPages start with it, not with empty
     * defaults.
     */
    private var loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex? = null
    private var selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex> = emptyMap()
    private var selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex> = emptyMap()
    private var items: List<Item> = emptyList()
    /**
     * Pools are shared by every page, so inner list views can be reused when switching between
     * pages.
     */
    private val recycledViewPoolColorsSmall = RecyclerView.RecycledViewPool()
    private val recycledViewPoolColorsBig = RecyclerView.RecycledViewPool()
    private val recycledViewPoolTemplates = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].viewType
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal from getItemViewType, so it maps back to the same enum constant.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.PAGE -> {
                ViewHolder.Page(
                    CharacterCategoryPageView(parent.context).apply {
                        // MATCH_PARENT on both sides makes each page fill the whole list viewport.
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.MATCH_PARENT
                        )

                        this.listener = this@CharacterCategoryPagesAdapter.listener
                        setRecycledViewPools(
                            recycledViewPoolColorsSmall = recycledViewPoolColorsSmall,
                            recycledViewPoolColorsBig = recycledViewPoolColorsBig,
                            recycledViewPoolTemplates = recycledViewPoolTemplates
                        )
                    }
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a full bind; RecyclerView may also merge several payloads into one
        // call, so each one is handled.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        else {
            payloads.forEach { payload ->
                when (payload) {
                    is Payload.LoadingIndexChanged -> {
                        when (getItemViewTypeEnum(position)) {
                            ItemViewType.PAGE -> {
                                (holder as ViewHolder.Page).bindLoadingIndex(
                                    items[position] as Item.Page
                                )
                            }
                        }
                    }
                    is Payload.BindSelectedTemplates -> {
                        when (getItemViewTypeEnum(position)) {
                            ItemViewType.PAGE -> {
                                (holder as ViewHolder.Page).bindSelectedTemplates(
                                    items[position] as Item.Page
                                )
                            }
                        }
                    }
                    is Payload.BindSelectedColors -> {
                        when (getItemViewTypeEnum(position)) {
                            ItemViewType.PAGE -> {
                                (holder as ViewHolder.Page).bindSelectedColors(
                                    items[position] as Item.Page
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewTypeEnum(position)) {
            ItemViewType.PAGE -> {
                (holder as ViewHolder.Page).bind(
                    items[position] as Item.Page
                )
            }
        }
    }

    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        this.loadingItemIndex = loadingItemIndex

        // A null argument gives a null category here, so no page matches and every page that still
        // shows a loading item is cleared.
        val loadingTemplateCategoryIndex = loadingItemIndex?.index?.subcategoryIndex?.categoryIndex
        items.forEachIndexed { position, item ->
            if (item is Item.Page) {
                if (item.categoryIndex == loadingTemplateCategoryIndex) {
                    item.loadingItemIndex = loadingItemIndex
                    notifyItemChanged(position, Payload.LoadingIndexChanged)
                }
                else if (item.loadingItemIndex != null) {
                    item.loadingItemIndex = null
                    notifyItemChanged(position, Payload.LoadingIndexChanged)
                }
            }
        }
    }

    /**
     * Identity is by category index, so a reordered or edited category list moves or rebinds pages
     * rather than recreating them all.
     */
    fun setPages(pages: List<CharacterConstructorViewModel.Category>) {
        val pageItems = pages.map { category ->
            Item.Page(
                categoryIndex = category.compositeIndex,
                subcategories = category.subcategories,
                loadingItemIndex = loadingItemIndex,
                selectedTemplates = selectedTemplates,
                selectedColors = selectedColors
            )
        }

        // The diff must read the old list, so it is computed before items is replaced.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, pageItems))
        items = pageItems
        // Dispatch binds from items, so it must come after the assignment.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * One map holds the selections for all categories, so every page gets it and is notified.
     */
    fun setSelectedTemplates(selectedTemplates: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        this.selectedTemplates = selectedTemplates
        items.forEachIndexed { position, item ->
            if (item is Item.Page) {
                item.selectedTemplates = selectedTemplates
                notifyItemChanged(position, Payload.BindSelectedTemplates)
            }
        }
    }

    /**
     * Same as setSelectedTemplates: one map for all categories, so every page gets it and is
     * notified.
     */
    fun setSelectedColors(selectedColors: Map<SubcategoryIndex, SubcategoryItemIndex>) {
        this.selectedColors = selectedColors
        items.forEachIndexed { position, item ->
            if (item is Item.Page) {
                item.selectedColors = selectedColors
                notifyItemChanged(position, Payload.BindSelectedColors)
            }
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val itemsNew: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition]
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Enum constants are singletons, so reference comparison matches equality here.
            if (oldItem.viewType !== newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ItemViewType.PAGE -> {
                    (oldItem as Item.Page).categoryIndex == (newItem as Item.Page).categoryIndex
                }
            }
        }
    }
}
