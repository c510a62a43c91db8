/*
 * Flattens a page list from StickersTabData into one flat list of typed rows: category headers, a
 * search field, an optional stories grid with buttons, and sticker cells. These rows are shown in
 * a RecyclerView. Each setter stores its value and calls rebuildItems. That method rebuilds the
 * rows from the stored data and the current flags, diffs them against the previous rows with
 * DiffUtil, and dispatches only the changes. Alongside the rows it keeps per-page index ranges and
 * header positions, so callers can map a position to a page id or find where a page starts.
 * Selection lives outside the rows: setSelectedStickerIds diffs the same rows under the old and
 * new id sets, and every view holder reports clicks to one combined Listener.
 */
package com.velralia.app.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabPageCaption
import com.velralia.app.widgets.data.StickersTabPagePopular
import com.velralia.app.widgets.data.StickersTabPageRecent
import com.velralia.app.widgets.data.StickersTabPageSearch
import com.velralia.app.widgets.data.StickersTabPageStickers
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.monetization.MonetizationIcon

/**
 * The listener is handed to every view holder created below. createStoryIconUrl becomes the button
 * icon of the stories grid item.
 */
class CategoriesWithStickersRecyclerViewAdapter(
        private val listener: Listener,
        @Deprecated("As for 1.33.21 we decided to always hide utility buttons. Now it is always false. Remove in the future if decision will stay with us.")
        private var shouldDisplayUtilityButtons: Boolean,
        val numberOfStickersInRow: Int,
        private val createStoryIconUrl: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read fresh on every rebuild, so the flag's value at rebuild time decides whether the popular
     * page gets its grid and buttons.
     */
    private val utilityButtonsState: CategoriesWithStickersUtilityButtonsState
        get() {
            if (shouldDisplayUtilityButtons) {
                return CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS
            }

            return CategoriesWithStickersUtilityButtonsState.HIDE_BUTTONS
        }

    /**
     * The ordinal of each entry is the Int view type that RecyclerView stores, and
     * onCreateViewHolder maps it back with values()[viewType]. A new entry needs a branch in each
     * exhaustive when below.
     */
    enum class ItemViewType {
        /**
         * A search field that opens search overlay.
         */
        Search,

        /**
         * A button that displays sticker constructor.
         */
        ButtonShowStickerConstructor,

        /**
         * A button that asks user to buy premium subscription.
         */
        ButtonGetPremium,

        /**
         * A button that asks user to create instagram story.
         */
        ButtonCreateStory,

        /**
         * A grid with stories and create new one.
         */
        StoriesGrid,

        /**
         * A title of a category.
         */
        CategoryName,

        /**
         * A sticker item inside a category.
         */
        Sticker,

        /**
         * A sticker view with recent sticker.
         */
        StickerRecent
    }

    /**
     * One row of the flat list, with its view type fixed per subclass. The object rows equal only
     * themselves, while the data classes get the structural equals that the diff callbacks rely
     * on.
     */
    sealed class Item(
        val viewType: ItemViewType
    ) {
        /**
         * Doesn't have any params. Always says to show sticker constructor button.
         */
        object ButtonShowStickerConstructor: Item(
                viewType = ItemViewType.ButtonShowStickerConstructor
        )

        /**
         * Item that asks user to buy premium subscription
         */
        object ButtonGetPremium: Item(
                viewType = ItemViewType.ButtonGetPremium
        )

        /**
         * Doesn't have any params. Always says to show search.
         */
        object Search: Item(
                viewType = ItemViewType.Search
        )

        /**
         * A grid of stories with create new one plus.
         */
        data class StoriesGrid(
                val stories: List<RemoteBackground>,
                val hasSubscription: Boolean,
                val monetizationIcon: MonetizationIcon,
                val buttonIconUrl: String?
        ): Item(
                viewType = ItemViewType.StoriesGrid
        )

        /**
         * A title of a category.
         */
        data class CategoryName(
            val categoryName: String
        ): Item(
                viewType = ItemViewType.CategoryName
        )

        /**
         * A sticker item.
         */
        data class StickerItem(
                val sticker: Sticker,

                val pageId: String,

                val pagePosition: Int,

                val stickerPosition: Int,

                val isLocked: Boolean
        ): Item(
                viewType = ItemViewType.Sticker
        )

        /**
         * A sticker in "Recent" stickers page.
         */
        data class StickerRecent(
                val sticker: Sticker,

                val pagePosition: Int,

                val stickerPosition: Int,

                val isLocked: Boolean
        ): Item(
                viewType = ItemViewType.StickerRecent
        )
    }

    /**
     * A half-open range of rows produced by one page. For example, a page whose header sits at 10,
     * followed by 8 stickers, gives start 10 and stop 19. A page that adds no rows has start equal
     * to stop and matches no position.
     */
    data class PageIdIndices(
            /**
             * An index of items inside list [items] at which page result begins.
             */
            val pageIdStartIndex: Int,

            /**
             * An index of items inside list [items] at which page result stops (exclusively).
             */
            val pageIdStopIndex: Int,

            val pageId: String
    )

    /**
     * Indicates that user has premium subscription.
     */
    private var hasSubscription: Boolean = false

    /**
     * Unlike the other setters there is no equality check, so every call rebuilds. The flag
     * decides isLocked on paid stickers and whether the premium button is added.
     */
    fun setHasSubscription(hasSubscription: Boolean) {
        this.hasSubscription = hasSubscription

        rebuildItems(data)
    }

    /**
     * Indicates whether create story button should be displayed.
     */
    private var shouldDisplayCreateStoryButton: Boolean = false

    /**
     * Returns early when the value is unchanged, so repeated calls cost no rebuild.
     */
    fun setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton: Boolean) {
        if (this.shouldDisplayCreateStoryButton == shouldDisplayCreateStoryButton) return
        this.shouldDisplayCreateStoryButton = shouldDisplayCreateStoryButton

        rebuildItems(data)
    }

    /**
     * If user is not subscribed, this icon is passed to the stories grid.
     */
    private var monetizationIcon: MonetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT

    /**
     * The icon reaches the grid only through the StoriesGrid item. A rebuild is therefore needed
     * for the new icon to be rebound, and it runs only on an actual change.
     */
    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        if (this.monetizationIcon != monetizationIcon) {
            this.monetizationIcon = monetizationIcon
            rebuildItems(data)
        }
    }

    /**
     * Kept so that the flag setters can rebuild from the last data. It starts with no pages, so
     * setters called before setData produce an empty list.
     */
    private var data: StickersTabData = StickersTabData(pages = emptyList())

    /**
     * The new rows are diffed against the previous ones, so only the differences are animated.
     */
    fun setData(data: StickersTabData) {
        this.data = data
        rebuildItems(data = data)
    }

    /**
     * Main list of items that we work with inside adapter.
     */
    private var items: List<Item> = emptyList()

    /**
     * List of page indices.
     */
    private var itemsPageIds: List<PageIdIndices> = emptyList()

    /**
     * Maps page id to the position of header item in the adapter.
     */
    private val pageHeaderPosition: MutableMap<String, Int> = mutableMapOf()

    /**
     * Builds fresh local lists and swaps them into the fields only after the diff is computed,
     * because ItemDiffUtilCallback must see the old rows. Dispatch comes last so that getItemCount
     * and onBindViewHolder already read the new rows when the notifications arrive.
     */
    private fun rebuildItems(data: StickersTabData) {
        // Refilled in place during the loop, unlike items, which is swapped at the end.
        pageHeaderPosition.clear()
        val items = mutableListOf<Item>()
        val itemsPageIds = mutableListOf<PageIdIndices>()

        // index is the page's position in data.pages; it is copied into every sticker row as
        // pagePosition.
        data.pages.forEachIndexed { index, page ->
            val pageIdStartIndex = items.size

            // Recorded before any row of this page is added. It therefore points at the header
            // when there is one, and otherwise at the page's first row. For a page that adds
            // nothing, it equals the next page's start.
            pageHeaderPosition[page.id] = items.size

            // Category header
            if (page is StickersTabPageCaption) {
                // Only caption pages get a header row.
                items.add(Item.CategoryName(page.caption))
            }

            // Search
            if (page.id == StickersTabPageSearch.ID) {
                // Matched by id rather than by type.
                items.add(Item.Search)
            }

            // Stories Grid and buttons
            if (page.id == StickersTabPagePopular.ID) {
                // With SHOW_BUTTONS and no subscription, the popular page gets grid, constructor
                // and premium rows, 3 in all. With a subscription it gets 2. With HIDE_BUTTONS it
                // gets none.
                when (utilityButtonsState) {
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS -> {
                        // Captures the current stories, icon url, subscription and monetization
                        // icon. Because data class equality covers all of them, a change in any
                        // one makes areContentsTheSame false and the grid rebinds.
                        items.add(Item.StoriesGrid(
                                stories = storiesList,
                                buttonIconUrl = createStoryIconUrl,
                                hasSubscription = hasSubscription,
                                monetizationIcon = monetizationIcon
                        ))

                        items.add(Item.ButtonShowStickerConstructor)

                        if (!hasSubscription) {
                            items.add(Item.ButtonGetPremium)
                        }
                    }
                    CategoriesWithStickersUtilityButtonsState.HIDE_BUTTONS -> {
                        // nothing here
                    }
                }
            }

            // Stickers inside page
            if (page is StickersTabPageStickers) {
                // The recent page produces StickerRecent rows, so its cells get the recent page id
                // at bind time. isLocked is true only when the user lacks a subscription and the
                // emoji is paid.
                val stickersItems: List<Item> = if (page.id == StickersTabPageRecent.ID) {
                    page.stickers.mapIndexed { stickerIndex, sticker ->
                        Item.StickerRecent(
                                sticker = sticker,
                                pagePosition = index,
                                stickerPosition = stickerIndex,
                                isLocked = !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                }
                else {
                    // stickerPosition counts within the page, not the adapter. The third sticker
                    // gets 2 whatever headers or buttons come before it.
                    page.stickers.mapIndexed { stickerIndex, sticker ->
                        Item.StickerItem(
                                sticker = sticker,
                                pageId = page.id,
                                pagePosition = index,
                                stickerPosition = stickerIndex,
                                isLocked = !hasSubscription && sticker.emoji.isPaid
                        )
                    }
                }

                items.addAll(stickersItems)
            }

            // Exclusive end, so the next page's start equals this value.
            val pageIdStopIndex = items.size

            itemsPageIds.add(PageIdIndices(pageIdStartIndex, pageIdStopIndex, page.id))
        }

        // this.items still holds the old rows here; new ones are only local.
        val diffResult = DiffUtil.calculateDiff(ItemDiffUtilCallback(this.items, items))

        this.items = items
        this.itemsPageIds = itemsPageIds

        // Sends insert, remove, move and change notifications computed from old versus new rows.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Stories for the grid, read only when rebuildItems builds the StoriesGrid item.
     */
    private var storiesList: List<RemoteBackground> = emptyList()

    /**
     * Always rebuilds. areItemsTheSame compares grids by their stories list, so a changed list
     * counts as a different item and is removed and inserted rather than updated.
     */
    fun setStories(storiesList: List<RemoteBackground>) {
        this.storiesList = storiesList
        rebuildItems(data)
    }

    private var selectedStickerIds: Set<String> = emptySet()

    /**
     * The rows themselves stay unchanged; only the highlight state differs between the two sides
     * of this diff.
     */
    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        val diffResult = DiffUtil.calculateDiff(
                SelectedStickersDiffUtilCallback(
                        items = items,
                        selectedStickerIdsOld = this.selectedStickerIds,
                        selectedStickerIdsNew = selectedStickerIds
                )
        )
        // Stored before dispatch, because onBindViewHolder reads selectedStickerIds when the
        // change notifications rebind cells.
        this.selectedStickerIds = selectedStickerIds
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView receives the enum ordinal; onCreateViewHolder converts it back.
     */
    override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

    /**
     * Returns view type as [ItemViewType].
     */
    fun getItemViewTypeEnum(position: Int): ItemViewType = items[position].viewType

    /**
     * Returns view type as [ItemViewType], or null if [position] is outside of [items].
     */
    fun getItemViewTypeEnumSpanHack(position: Int): ItemViewType? = items.getOrNull(position)?.viewType

    /**
     * Get page id for item at a specified adapter position.
     */
    fun getPageIdOfItemPosition(itemPosition: Int): String? {
        // Linear scan for the first range containing the position. Positions past the end, or with
        // no pages, give null. For example, ranges [0,1) and [1,13) map position 5 to the second
        // page's id.
        return itemsPageIds.firstOrNull { pageIndices ->
            itemPosition in pageIndices.pageIdStartIndex until pageIndices.pageIdStopIndex
        }?.pageId
    }

    /**
     * values()[viewType] throws for an Int outside the enum. Both sticker types share one holder
     * class, and the variant is chosen in bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (ItemViewType.values()[viewType]) {
        ItemViewType.Search -> createSearchViewHolder(parent)
        ItemViewType.ButtonShowStickerConstructor -> createStickerConstructorViewHolder(parent)
        ItemViewType.ButtonGetPremium -> createGetPremiumSubscriptionViewHolder(parent)
        ItemViewType.ButtonCreateStory -> createInstagramStoryViewHolder(parent)
        ItemViewType.StoriesGrid -> createStoriesViewHolder(parent)
        ItemViewType.CategoryName -> createCategoryNameViewHolder(parent)
        ItemViewType.Sticker -> createStickerViewHolder(parent)
        ItemViewType.StickerRecent -> createStickerViewHolder(parent)
    }

    /**
     * Search and button holders are fully wired when created, so only these four types need
     * binding, and the else branch does nothing. A cell counts as selected when its emoji id is in
     * the current set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Goes through getItemViewType, so binding and view holder creation agree on the same
        // ordinal mapping.
        when (ItemViewType.values()[getItemViewType(position)]) {
            ItemViewType.StoriesGrid -> (holder as StoriesViewHolder).bind(item = items[position] as Item.StoriesGrid)
            ItemViewType.CategoryName -> (holder as CategoryNameViewHolder).bind(categoryName = items[position] as Item.CategoryName)
            ItemViewType.Sticker -> {
                val stickerItem = items[position] as Item.StickerItem
                (holder as StickerViewHolder).bind(stickerItem, isSelected = selectedStickerIds.contains(stickerItem.sticker.emoji.id))
            }
            ItemViewType.StickerRecent -> {
                val stickerItem = items[position] as Item.StickerRecent
                (holder as StickerViewHolder).bind(stickerItem, isSelected = selectedStickerIds.contains(stickerItem.sticker.emoji.id))
            }
            else -> {}
        }
    }

    /**
     * Null when the page id is not among the current data's pages.
     */
    fun getPageHeaderPosition(pageId: String): Int? = this.pageHeaderPosition[pageId]

    /**
     * One object serves every holder, since it extends each holder's callback interface.
     */
    interface Listener:
            StickersSearchView.Listener,
            StickerConstructorViewHolder.Listener,
            GetPremiumViewHolder.Listener,
            InstagramStoryViewHolder.Listener,
            StickerViewHolder.Listener,
            StoriesView.Listener

    // region View holders

    class SearchViewHolder(
            view: StickersSearchView,
            private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Set once at creation; nothing in bind touches it.
         */
        init {
            view.listener = listener
        }
    }

    /**
     * A static button whose whole behaviour is the click callback. It is never rebound.
     */
    class StickerConstructorViewHolder(
            view: View,
            private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The callback carries no arguments, so no per-position state is needed.
         */
        init {
            view.setOnClickListener {
                listener.onShowStickerConstructorClicked()
            }
        }

        interface Listener {
            fun onShowStickerConstructorClicked()
        }
    }

    /**
     * Same pattern as the constructor button, reporting a premium request instead.
     */
    class GetPremiumViewHolder(
            view: View,
            private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Wired once; the row keeps no state that could go stale on reuse.
         */
        init {
            view.setOnClickListener {
                listener.onGetPremiumClicked()
            }
        }

        interface Listener {
            fun onGetPremiumClicked()
        }
    }

    /**
     * Created for ButtonCreateStory rows, which rebuildItems does not add.
     */
    class InstagramStoryViewHolder(
            view: View,
            private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Forwards clicks to onCreateInstagramStoryClicked with no arguments.
         */
        init {
            view.setOnClickListener {
                listener.onCreateInstagramStoryClicked()
            }
        }

        interface Listener {
            fun onCreateInstagramStoryClicked()
        }
    }

    /**
     * Serves both regular and recent sticker rows. It keeps the last bound values so a click can
     * report them.
     */
    class StickerViewHolder(
            val stickerView: StickerView,
            private val listener: Listener
    ) : RecyclerView.ViewHolder(stickerView) {

        /**
         * The lambda reads the fields at click time, so it reports whatever the latest bind set. A
         * bind must run before any click, since sticker and pageId are lateinit.
         */
        init {
            stickerView.setOnClickListener {
                listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
            }
        }

        /**
         * Assigned only by bind and passed back through onStickerClicked.
         */
        private lateinit var sticker: Sticker

        /**
         * Readable from outside, but only bind can change it.
         */
        lateinit var pageId: String
            private set

        /**
         * Stays -1 until the first bind.
         */
        private var pagePosition: Int = -1

        /**
         * Also -1 before the first bind; readable from outside like pageId.
         */
        var stickerPosition: Int = -1
            private set

        /**
         * Copies the row's page data into the holder, then updates the view's sticker, lock and
         * selection state.
         */
        fun bind(stickerItem: Item.StickerItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            pageId = stickerItem.pageId
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }

        /**
         * StickerRecent has no pageId field, so the recent page's id constant is used instead.
         */
        fun bind(stickerItem: Item.StickerRecent, isSelected: Boolean) {
            sticker = stickerItem.sticker
            pageId = StickersTabPageRecent.ID
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }

        /**
         * Receives the sticker with its page id and both positions as captured by the last bind.
         */
        interface Listener {
            fun onStickerClicked(sticker: Sticker, pageId: String, pagePosition: Int, stickerPosition: Int)
        }
    }

    /**
     * Holds the header view so that bind can set its text.
     */
    class CategoryNameViewHolder(
        private val view: CategoriesWithStickersHeaderView
        ) : RecyclerView.ViewHolder(view) {

        /**
         * Rebinds only the text; the header keeps no other state.
         */
        fun bind(categoryName: Item.CategoryName) {
            view.setText(categoryName.categoryName)
        }
    }

    class StoriesViewHolder(
            val storiesView: StoriesView,
            listener: Listener
    ) : RecyclerView.ViewHolder(storiesView) {
        /**
         * Set once; bind changes only the displayed data.
         */
        init {
            storiesView.setListener(listener)
        }

        /**
         * Pushes all four grid fields on every bind, so a reused holder never keeps values from an
         * earlier item.
         */
        fun bind(item: Item.StoriesGrid) {
            storiesView.setStories(item.stories)
            storiesView.setIconUrl(item.buttonIconUrl)
            storiesView.setMonetizationIcon(item.monetizationIcon)
            storiesView.setHasSubscription(item.hasSubscription)
        }
    }

    // endregion

    companion object {
        /**
         * A fixed column count for recent stickers, kept apart from numberOfStickersInRow, which
         * is passed in.
         */
        const val NUMBER_OF_STICKERS_RECENT_IN_ROW = 4
    }

    // region View holders creating

    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        // Views built in code get explicit layout params: full width and wrapped height.
        val view = StickersSearchView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        // The shared adapter listener serves as the search view's listener.
        return SearchViewHolder(
                view = view,
                listener = listener
        )
    }

    private fun createStickerConstructorViewHolder(parent: ViewGroup): StickerConstructorViewHolder {
        // attachToRoot is false, so RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_sticker_constructor, parent, false)
        // Replaces the inflated params with full-width, wrap-height RecyclerView params.
        view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The shared listener receives the constructor click.
        return StickerConstructorViewHolder(
                view = view,
                listener = listener
        )
    }

    private fun createGetPremiumSubscriptionViewHolder(parent: ViewGroup): GetPremiumViewHolder {
        // Inflated without attaching; its params are replaced below as for the constructor button.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_get_premium, parent, false)

        // Full width, wrapped height.
        view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )

        // The shared listener receives the premium click.
        return GetPremiumViewHolder(
                view = view,
                listener = listener
        )
    }

    private fun createInstagramStoryViewHolder(parent: ViewGroup): InstagramStoryViewHolder {
        // Inflated without attaching, like the other button rows.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_add_instagram_story, parent, false)
        // Full width, wrapped height.
        view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The shared listener receives the story click.
        return InstagramStoryViewHolder(
                view = view,
                listener = listener
        )
    }

    private fun createCategoryNameViewHolder(parent: ViewGroup): CategoryNameViewHolder {
        // No layout params are set here, unlike the other code-built views.
        val view = CategoriesWithStickersHeaderView(parent.context)
        // The header holder needs no listener.
        return CategoryNameViewHolder(view = view)
    }

    private fun createStoriesViewHolder(parent: ViewGroup): StoriesViewHolder {
        // Built in code, so params are set explicitly below.
        val view = StoriesView(parent.context)
        // Full width, wrapped height.
        view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The listener is installed on the grid view in the holder's init.
        return StoriesViewHolder(storiesView = view, listener = listener)
    }

    private fun createStickerViewHolder(parent: ViewGroup): StickerViewHolder {
        // Square by width, so the cell's height follows the column width the grid gives it.
        val view = StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH)
        // Used for both Sticker and StickerRecent types.
        return StickerViewHolder(
                stickerView = view,
                listener = listener
        )
    }

    // endregion

    // region Diff utils

    private class ItemDiffUtilCallback(val oldItems: List<Item>,
                                       val newItems: List<Item>) : DiffUtil.Callback() {
        /**
         * The old size comes from the adapter's rows before the swap.
         */
        override fun getOldListSize(): Int = oldItems.size

        /**
         * The new size comes from the rows just built.
         */
        override fun getNewListSize(): Int = newItems.size

        /**
         * Identity rule: rows of different types never match, and singleton rows always match
         * their own type. A grid matches only when its stories list is equal, a header by its
         * text, and a sticker by its emoji id.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Both lists are indexed by the positions DiffUtil passes, which are always within
            // their sizes.
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // check if types are different
            if (oldItem.viewType != newItem.viewType) {
                // Rows of different types are never treated as the same item, so a type change is
                // a remove plus an insert.
                return false
            }

            // The when is exhaustive over ItemViewType, so a new entry needs a branch here.
            return when (oldItem.viewType) {
                ItemViewType.Search -> true
                ItemViewType.ButtonShowStickerConstructor -> true
                ItemViewType.ButtonGetPremium -> true
                ItemViewType.ButtonCreateStory -> true
                ItemViewType.StoriesGrid -> {
                    (oldItem as Item.StoriesGrid).stories == (newItem as Item.StoriesGrid).stories
                }
                ItemViewType.CategoryName -> {
                    (oldItem as Item.CategoryName).categoryName == (newItem as Item.CategoryName).categoryName
                }
                ItemViewType.Sticker -> {
                    (oldItem as Item.StickerItem).sticker.emoji.id == (newItem as Item.StickerItem).sticker.emoji.id
                }
                ItemViewType.StickerRecent -> {
                    (oldItem as Item.StickerRecent).sticker.emoji.id == (newItem as Item.StickerRecent).sticker.emoji.id
                }
            }
        }

        /**
         * Called only after areItemsTheSame returned true. It decides whether a matched row must
         * be rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // check if types are different
            if (oldItem.viewType != newItem.viewType) {
                // Defensive; matched rows already share a type.
                return false
            }

            // Singleton rows carry no data, so they never need rebinding.
            return when (oldItem.viewType) {
                ItemViewType.Search -> true
                ItemViewType.ButtonShowStickerConstructor -> true
                ItemViewType.ButtonGetPremium -> true
                ItemViewType.ButtonCreateStory -> true
                ItemViewType.StoriesGrid -> {
                    // just use data class equals method
                    oldItem == newItem
                }
                ItemViewType.CategoryName -> {
                    // just use data class equals method
                    oldItem == newItem
                }
                ItemViewType.Sticker -> {
                    val oldSticker = (oldItem as Item.StickerItem)
                    val newSticker = (newItem as Item.StickerItem)
                    // Also false when the lock state, page id or either position changes, because
                    // data class equality covers every field.
                    oldSticker.sticker.faceMyself.id == newSticker.sticker.faceMyself.id && oldSticker == newSticker
                }
                ItemViewType.StickerRecent -> {
                    // just use data class equals method
                    oldItem == newItem
                }
            }
        }
    }

    /**
     * Both sides are the same row list, so positions map one to one and areItemsTheSame can return
     * true with no moves. Contents differ only for sticker rows whose membership flips. For
     * example, going from {a} to {b} rebinds the cells for a and b and nothing else.
     */
    private class SelectedStickersDiffUtilCallback(private val items: List<Item>,
                                                   private val selectedStickerIdsOld: Set<String>,
                                                   private val selectedStickerIdsNew: Set<String>): DiffUtil.Callback() {

        /**
         * The rows do not change during a selection update.
         */
        override fun getOldListSize(): Int = items.size

        /**
         * The new size equals the old one, so no inserts or removals are produced.
         */
        override fun getNewListSize(): Int = oldListSize

        /**
         * Every position matches itself, so the result holds only change notifications.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

        /**
         * The row is looked up by the old position, which is the same row as the new position.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]

            // Non-sticker rows show no selection, so they never rebind here.
            return when (item.viewType) {
                ItemViewType.Sticker -> {
                    val stickerId = (item as Item.StickerItem).sticker.emoji.id
                    // False only when this sticker's membership differs between the two sets.
                    selectedStickerIdsOld.contains(stickerId) == selectedStickerIdsNew.contains(stickerId)
                }
                ItemViewType.StickerRecent -> {
                    val stickerId = (item as Item.StickerRecent).sticker.emoji.id
                    // Same rule for rows on the recent page.
                    selectedStickerIdsOld.contains(stickerId) == selectedStickerIdsNew.contains(stickerId)
                }
                else -> true
            }
        }
    }

    // endregion
}
