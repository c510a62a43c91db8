/*
 * Turns a list of sticker-tab pages into one flat list of typed rows for a RecyclerView, and
 * creates and binds the view holder for each row type. Each page can give a caption header, a
 * search row, utility buttons (on the popular page only) and sticker cells, and non-recent pages
 * may be cut short behind show more/less rows. Changing data, faceStyle,
 * shouldDisplayCreateStoryButton, hasSubscription or the stories list runs rebuildItems, which
 * diffs the old and new rows with DiffUtil and dispatches the changes. Selection changes take a
 * separate diff over the same rows without a rebuild. Show more/less clicks return to the adapter
 * through a weakly held inner listener, which updates a per-page counter and rebuilds.
 */
package com.velralia.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.data.StickersTabData
import com.velralia.app.data.StickersTabPage
import com.velralia.app.data.StickersTabPageCaption
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageRecent
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.data.StickersTabPageStickers
import com.velralia.app.fragments.main.CategoriesWithStickersUtilityButtonsState
import com.velralia.app.views.main.emojis.CategoriesWithStickersHeaderView
import com.velralia.app.views.main.emojis.StickersSearchView
import com.velralia.app.views.main.emojis.StoriesView
import com.velralia.app.widgets.StickerView
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import java.lang.ref.WeakReference

class CategoriesWithStickersRecyclerViewAdapter(
    private val listener: Listener,
    private val operationMode: StickerClickOperationMode,
    faceStyle: FaceStyle,
    private val isCategoriesAlwaysExpanded: Boolean,
    @Suppress("MemberVisibilityCanBePrivate") val numberOfStickersInRow: Int,
    private val createStoryIconUrl: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Rows a long collapsed category shows before any show more press, counted in rows and
         * multiplied by numberOfStickersInRow.
         */
        private const val NUMBER_OF_ROWS_IN_MINIMIZED_CATEGORY = 3
        /**
         * Rows added by each show more press, also multiplied by numberOfStickersInRow.
         */
        private const val NUMBER_OF_ROWS_IN_SHOW_MORE_STEP = 6
        const val NUMBER_OF_STICKERS_RECENT_IN_ROW = 4
    }

    /**
     * The inner show more/less listener reaches the adapter only through this weak reference, and
     * a click is ignored once the adapter has been collected.
     */
    private val weakThis: WeakReference<CategoriesWithStickersRecyclerViewAdapter> = WeakReference(this)

    /**
     * One object implements both the show more and show less holder interfaces. It sends both
     * clicks back into this adapter's counter logic, apart from the outside listener.
     */
    private val listenerShowMoreOrLessStickers = object :
        ShowMoreStickersViewHolder.Listener,
        ShowLessStickersViewHolder.Listener {
        override fun onShowMoreStickersClicked(pageId: String, pagePosition: Int) {
            weakThis.get()?.showMoreStickers(pageId)
        }

        override fun onShowLessStickersClicked(pageId: String) {
            weakThis.get()?.showLessStickers(pageId)
        }
    }

    /**
     * The property initializer does not run the setter, so building the adapter does not trigger a
     * rebuild. Every later assignment rebuilds all rows and diffs them against the current ones.
     */
    var data: StickersTabData = StickersTabData(pages = listOf())
        set(value) {
            field = value
            rebuildItems(value)
        }


    /**
     * getItemViewType returns the ordinal as RecyclerView's view-type int, and onCreateViewHolder
     * and onBindViewHolder map it back with values(), so both directions rely on this declaration
     * order.
     */
    enum class ItemViewType {
        SEARCH,
        SHOW_STICKER_CONSTRUCTOR,
        GET_PREMIUM,
        CREATE_INSTAGRAM_STORY,
        STORIES,
        SHOW_MORE_STICKERS,
        SHOW_LESS_STICKERS,
        CATEGORY_NAME,
        STICKER,
        STICKER_RECENT,
    }

    /**
     * Base of every row model, which carries its fixed view type so the adapter and the diff
     * callbacks can branch without type checks.
     */
    abstract class Item(val viewType: ItemViewType)

    class SearchItem : Item(ItemViewType.SEARCH)

    data class StoriesItem(val stories: List<Sticker>) : Item(ItemViewType.STORIES)
    
    class ShowStickerConstructorItem: Item(ItemViewType.SHOW_STICKER_CONSTRUCTOR)

    class GetPremiumSubscriptionItem : Item(ItemViewType.GET_PREMIUM)

    class CreateInstagramStoryItem : Item(ItemViewType.CREATE_INSTAGRAM_STORY)

    /**
     * categoryPosition holds the index of the page in data.pages, and it is passed on to the
     * outside listener when the row is clicked.
     */
    data class ShowMoreStickersItem(
        val pageId: String,
        val categoryPosition: Int,
    ) : Item(ItemViewType.SHOW_MORE_STICKERS)

    data class ShowLessStickersItem(
        val pageId: String
    ) : Item(ItemViewType.SHOW_LESS_STICKERS)

    data class PageNameItem(
        val categoryName: String
    ) : Item(ItemViewType.CATEGORY_NAME)

    /**
     * One sticker cell on a non-recent page. stickerPosition is the index within the page's full
     * sticker list, not within the truncated rows, and isLocked is worked out during the rebuild.
     */
    data class StickerItem(
        val sticker: Sticker,
        val pageId: String,
        val pagePosition: Int,
        val stickerPosition: Int,
        val isLocked: Boolean,
    ) : Item(ItemViewType.STICKER)

    /**
     * Recent-page cell with no pageId field. StickerViewHolder fills in the recent page id itself
     * when it binds this item.
     */
    data class StickerRecentItem(
        val sticker: Sticker,
        val pagePosition: Int,
        val stickerPosition: Int,
        val isLocked: Boolean,
    ) : Item(ItemViewType.STICKER_RECENT)

    /**
     * Half-open range of item positions [pageIdStartIndex, pageIdStopIndex) filled by one page. A
     * page that added no rows has start equal to stop and so matches no position.
     */
    data class PageIdIndices(
        val pageIdStartIndex: Int,
        val pageIdStopIndex: Int,
        val pageId: String,
    )

    /**
     * The search view gets the shared adapter listener once, at creation, and there is nothing to
     * rebind per position.
     */
    class SearchViewHolder(
        view: StickersSearchView,
        private val listener: Listener,
    ) : RecyclerView.ViewHolder(view) {
        init {
            view.listener = listener
        }
    }

    /**
     * The click handler is attached once in init. onBindViewHolder has no branch for this type
     * because the row carries no data.
     */
    class StickerConstructorViewHolder(
        view: View,
        private val listener: Listener,
    ) : RecyclerView.ViewHolder(view) {

        interface Listener {
            fun onShowStickerConstructorClicked()
        }

        init {
            view.setOnClickListener {
                listener.onShowStickerConstructorClicked()
            }
        }
    }

    /**
     * getValue throws if the page has no entry. The entry exists for any page with a show more
     * row, because rebuildItems runs getOrPut for that page before it adds the row.
     */
    private fun showMoreStickers(pageId: String) {
        showMoreTimesPressed[pageId] = showMoreTimesPressed.getValue(pageId) + 1
        rebuildItems(data)
    }

    /**
     * Resetting to 0 instead of removing the key keeps the page in the map, so a later show more
     * click still finds it with getValue.
     */
    private fun showLessStickers(pageId: String) {
        showMoreTimesPressed[pageId] = 0
        rebuildItems(data)
    }

    /**
     * Like the other fixed rows, this holder wires its click once at creation and needs no bind.
     */
    class GetPremiumViewHolder(
        view: View,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        interface Listener {
            fun onGetPremiumClicked()
        }

        init {
            view.setOnClickListener {
                listener.onGetPremiumClicked()
            }
        }
    }

    class InstagramStoryViewHolder(
        view: View,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        interface Listener {
            fun onCreateInstagramStoryClicked()
        }

        init {
            view.setOnClickListener {
                listener.onCreateInstagramStoryClicked()
            }
        }
    }

    /**
     * Holds two listeners. The adapter's inner one changes the counter and rebuilds, and the
     * outside one is told about the same click afterwards.
     */
    class ShowMoreStickersViewHolder(
        view: View,
        private val listenerShowMoreOrLessStickers: Listener,
        private val listener: Listener,
    ) : RecyclerView.ViewHolder(view) {
        /**
         * lateinit, so bind must have run before any click. A click on an unbound holder would
         * throw on reading pageId.
         */
        private lateinit var pageId: String
        private var pagePosition: Int = -1

        interface Listener {
            fun onShowMoreStickersClicked(pageId: String, pagePosition: Int)
        }

        /**
         * The inner listener runs first, so the adapter has already rebuilt its rows by the time
         * the outside listener gets the click.
         */
        init {
            view.setOnClickListener {
                listenerShowMoreOrLessStickers.onShowMoreStickersClicked(pageId, pagePosition)
                listener.onShowMoreStickersClicked(pageId, pagePosition)
            }
        }

        /**
         * Only stores the ids for the click handler. The label text was set once when the holder
         * was created.
         */
        fun bind(item: ShowMoreStickersItem) {
            pageId = item.pageId
            pagePosition = item.categoryPosition
        }
    }

    /**
     * Gets only the adapter's inner listener, so a show less click is handled inside this adapter
     * and reaches no outside callback.
     */
    class ShowLessStickersViewHolder(
        view: View,
        private val listener: Listener,
    ) : RecyclerView.ViewHolder(view) {
        private lateinit var pageId: String

        interface Listener {
            fun onShowLessStickersClicked(pageId: String)
        }

        init {
            view.setOnClickListener {
                listener.onShowLessStickersClicked(pageId)
            }
        }

        fun bind(item: ShowLessStickersItem) {
            pageId = item.pageId
        }
    }

    /**
     * The caption text is the only per-position state. Unlike most other holders, this view is
     * created without explicit layout params.
     */
    class CategoryNameViewHolder(
        private val view: CategoriesWithStickersHeaderView
    ) : RecyclerView.ViewHolder(view) {

        fun bind(pageNameItem: PageNameItem) {
            view.caption = pageNameItem.categoryName
        }

    }

    class StoriesViewHolder(
        val storiesView: StoriesView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(storiesView) {

        init {
            storiesView.listener = listener
        }

        /**
         * Stories come from the adapter's storiesList field rather than from the StoriesItem, and
         * the icon URL is the fixed constructor argument.
         */
        fun bind(stories: List<Sticker>, buttonIconUrl: String?) {
            storiesView.stories = stories
            storiesView.iconUrl = buttonIconUrl
        }
    }

    /**
     * Shared by STICKER and STICKER_RECENT rows. The two types still keep separate recycle pools
     * because they use different view-type ints.
     */
    class StickerViewHolder(
        val stickerView: StickerView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(stickerView) {

        interface Listener {
            fun onStickerClicked(sticker: Sticker, pageId: String, pagePosition: Int, stickerPosition: Int)
        }

        /**
         * pageId and stickerPosition can be read from outside but are set only by bind, and both
         * must be bound before they or the click handler are used.
         */
        lateinit var pageId: String
            private set
        private lateinit var sticker: Sticker
        private var pagePosition: Int = -1
        var stickerPosition: Int = -1
            private set

        /**
         * The click reports the values saved by the most recent bind, so a recycled holder always
         * reports its current row.
         */
        init {
            stickerView.setOnClickListener {
                listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
            }
        }

        /**
         * Sets all click state before the view calls, and sets selection last from the isSelected
         * flag that onBindViewHolder works out from selectedStickerIds.
         */
        fun bind(stickerItem: StickerItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            pageId = stickerItem.pageId
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }

        fun bind(stickerItem: StickerRecentItem, isSelected: Boolean) {
            sticker = stickerItem.sticker
            // Recent items carry no page id, so the recent page's constant id is used and click
            // callbacks still get a page id.
            pageId = StickersTabPageRecent.ID
            pagePosition = stickerItem.pagePosition
            stickerPosition = stickerItem.stickerPosition
            stickerView.setSticker(sticker)
            stickerView.setIsLocked(stickerItem.isLocked)
            stickerView.isSelected = isSelected
        }
    }

    /**
     * Show more press count per page id, read with getOrPut in rebuildItems. Entries are reset to
     * 0 by show less but never removed.
     */
    private val showMoreTimesPressed = mutableMapOf<String, Int>()
    /**
     * Position of each page's first row (its caption when there is one), recorded at the start of
     * that page in each rebuild.
     */
    private val pageHeaderPosition = mutableMapOf<String, Int>()

    /**
     * The diff is built with the old value in field before the assignment, and it is dispatched
     * only after the assignment, so rebinding holders read the new set. Changing this order would
     * produce no updates or stale selection.
     */
    var selectedStickerIds: Set<String> = emptySet()
        set(value) {
            val diffResult = DiffUtil.calculateDiff(
                SelectedStickersDiffUtilCallback(items, field, value)
            )
            field = value
            diffResult.dispatchUpdatesTo(this)
        }


    /**
     * Rebuilds only when the value really changes, because the face style picks which utility
     * buttons the popular page shows.
     */
    var faceStyle: FaceStyle = faceStyle
        set(value) {
            val faceStyleHasChanged = field != value
            field = value
            if (faceStyleHasChanged) {
                rebuildItems(data)
            }
        }

    /**
     * SELECT mode hides every utility button whatever the face style. SHARE mode picks the button
     * set from faceStyle.
     */
    private fun getUtilityButtonsState(): CategoriesWithStickersUtilityButtonsState {
        return when (operationMode) {
            StickerClickOperationMode.SELECT -> CategoriesWithStickersUtilityButtonsState.HIDE_ALL_BUTTONS
            StickerClickOperationMode.SHARE -> {
                when (faceStyle) {
                    FaceStyle.ANIME -> CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_ANIME
                    FaceStyle.KENGA -> CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_KENGA
                }
            }
        }
    }

    /**
     * Current rows and their per-page ranges, replaced together in rebuildItems so that position
     * lookups and the adapter count stay in step.
     */
    private var items: List<Item> = listOf()
    private var itemsPageIds: List<PageIdIndices> = listOf()

    /**
     * Setting the same value again returns early with no rebuild.
     */
    var shouldDisplayCreateStoryButton: Boolean = false
        set(value) {
            if (field == value) {
                return
            }

            field = value
            rebuildItems(data)
        }

    private var storiesList: List<Sticker> = emptyList()

    /**
     * Stored before the rebuild so that the new StoriesItem and the StoriesViewHolder bind both
     * see this list.
     */
    fun setStories(storiesList: List<Sticker>) {
        this.storiesList = storiesList
        rebuildItems(data)
    }

    /**
     * Always rebuilds, even for the same value, because lock state and the premium row both depend
     * on it.
     */
    var hasSubscription: Boolean = false
        set(value) {
            field = value
            rebuildItems(data)
        }

    /**
     * Both sizes are fixed at construction. For example, 4 stickers per row gives 12 stickers in
     * the collapsed view and 24 more per show more press.
     */
    private val numberOfStickersInMinimizedCategory = numberOfStickersInRow * NUMBER_OF_ROWS_IN_MINIMIZED_CATEGORY
    private val numberOfSickersInShowMoreStep = numberOfStickersInRow * NUMBER_OF_ROWS_IN_SHOW_MORE_STEP

    /**
     * Goes through the pages in order, adding each page's rows and recording its range, then diffs
     * the whole new list against the old one. The caption always comes before the search row,
     * utility buttons and stickers inside a page.
     */
    private fun rebuildItems(data: StickersTabData) {
        val newItems = mutableListOf<Item>()
        val newItemsPageIds = mutableListOf<PageIdIndices>()
        data.pages.forEachIndexed { pagePosition: Int, page: StickersTabPage ->
            val pageIndexStart = newItems.size
            // Recorded before anything is added, so for a page with no caption this is the
            // position of its first other row, or of the next page's first row if the page adds
            // nothing.
            pageHeaderPosition[page.id] = newItems.size
            if (page is StickersTabPageCaption) {
                newItems += PageNameItem(page.caption)
            }

            if (page.id == StickersTabPageSearch.ID) {
                newItems += SearchItem()
            }

            // On the popular page, ANIME shows the create-story row only when the flag is set,
            // KENGA always shows stories, and both show the constructor row and add the premium
            // row only without a subscription.
            if (page.id == StickersTabPagePopular.ID) {
                val utilityButtonsState: CategoriesWithStickersUtilityButtonsState = getUtilityButtonsState()
                when (utilityButtonsState) {
                    CategoriesWithStickersUtilityButtonsState.HIDE_ALL_BUTTONS -> {}
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_KENGA -> {
                        newItems += StoriesItem(storiesList)
                        newItems += ShowStickerConstructorItem()

                        if (!hasSubscription) {
                            newItems += GetPremiumSubscriptionItem()
                        }
                    }
                    CategoriesWithStickersUtilityButtonsState.SHOW_BUTTONS_FOR_ANIME -> {
                        if (shouldDisplayCreateStoryButton) {
                            newItems += CreateInstagramStoryItem()
                        }
                        newItems += ShowStickerConstructorItem()

                        if (!hasSubscription) {
                            newItems += GetPremiumSubscriptionItem()
                        }
                    }
                }
            }

            if (page is StickersTabPageStickers) {
                val stickersItems = page.stickers.mapIndexed { stickerIndex, sticker ->
                    if (page.id == StickersTabPageRecent.ID) {
                        // A sticker is locked only when its emoji is paid and the user has no
                        // subscription, so setting hasSubscription to true unlocks every cell on
                        // the next rebuild.
                        StickerRecentItem(sticker, pagePosition, stickerIndex, isLocked = !hasSubscription && sticker.emoji.isPaid)
                    } else {
                        StickerItem(sticker, page.id, pagePosition, stickerIndex, isLocked = !hasSubscription && sticker.emoji.isPaid)
                    }
                }

                // Pages are cut short only when categories are not always expanded, the page is
                // not the recent page, and the page has more stickers than the collapsed count.
                if (isCategoriesAlwaysExpanded) {
                    newItems.addAll(stickersItems)
                } else {
                    if (page.id == StickersTabPageRecent.ID) {
                        newItems.addAll(stickersItems)
                    } else if (stickersItems.size <= numberOfStickersInMinimizedCategory) {
                        newItems.addAll(stickersItems)
                    } else {
                        // A collapsed category shows a few rows; each "show more" press adds another step of rows
                        val showMorePressedNumber = showMoreTimesPressed.getOrPut(page.id) { 0 }
                        // Example with 4 per row and 50 stickers: 0 presses show 12 with show
                        // more, 1 press shows 36 with show more, 2 presses give min(60, 50) = 50
                        // with show less.
                        val showStickersNumber = minOf(
                            (showMorePressedNumber * numberOfSickersInShowMoreStep) + numberOfStickersInMinimizedCategory,
                            page.stickers.size
                        )

                        // subList takes the first showStickersNumber mapped items, so
                        // stickerPosition values stay the indexes in the full page.
                        newItems.addAll(stickersItems.subList(0, showStickersNumber))

                        // Because min caps the count at the page size, exactly one of show less
                        // (all shown) or show more (some hidden) is added.
                        if (showStickersNumber == page.stickers.size) {
                            newItems += ShowLessStickersItem(page.id)
                        } else if (showStickersNumber < page.stickers.size) {
                            newItems += ShowMoreStickersItem(page.id, pagePosition)
                        }
                    }
                }
            }

            // Recorded after the page's last row, which makes the range exclusive at the top and
            // includes any show more/less row.
            val pageIndexStop = newItems.size
            newItemsPageIds.add(
                PageIdIndices(pageIndexStart, pageIndexStop, page.id)
            )
        }

        // The diff compares the current items with the new list, so it has to run before items is
        // replaced.
        val diffResult = DiffUtil.calculateDiff(
            ItemDiffUtilCallback(items, newItems)
        )

        // items and itemsPageIds are swapped before dispatch, because the dispatched notifications
        // can cause binds that read items at the new positions.
        items = newItems
        itemsPageIds = newItemsPageIds
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }
    
    /**
     * Throws on a position outside the current list.
     */
    fun getItemViewTypeEnum(position: Int): ItemViewType  {
        return items[position].viewType
    }

    /**
     * Returns null for positions outside the current list instead of throwing like
     * getItemViewTypeEnum.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getItemViewTypeEnumSpanHack(position: Int): ItemViewType?  {
        return items.getOrNull(position)?.viewType
    }

    /**
     * Linear search for the range that contains the position. It returns null for positions past
     * the end and never returns pages that added no rows.
     */
    fun getPageIdOfItemPosition(itemPosition: Int): String? {
        return itemsPageIds.firstOrNull {
            it.pageIdStartIndex <= itemPosition && itemPosition < it.pageIdStopIndex
        }?.pageId
    }

    /**
     * Turns the view-type int back into the enum by ordinal. Any new enum value must be handled
     * here, because the when is exhaustive.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewType = ItemViewType.values()[viewType]
        return when (itemViewType) {
            ItemViewType.SEARCH -> {
                createSearchViewHolder(parent)
            }
            ItemViewType.SHOW_STICKER_CONSTRUCTOR -> {
                createStickerConstructorViewHolder(parent)
            }
            ItemViewType.GET_PREMIUM -> {
                createGetPremiumSubscriptionViewHolder(parent)
            }
            ItemViewType.CREATE_INSTAGRAM_STORY -> {
                createInstagramStoryViewHolder(parent)
            }
            ItemViewType.STORIES -> {
                createStoriesViewHolder(parent)
            }
            ItemViewType.SHOW_MORE_STICKERS -> {
                createShowMoreStickersViewHolder(parent)
            }
            ItemViewType.SHOW_LESS_STICKERS -> {
                createShowLessStickersViewHolder(parent)
            }
            ItemViewType.CATEGORY_NAME -> {
                createCategoryNameViewHolder(parent)
            }
            // Both sticker types create the same holder class, and onBindViewHolder picks the bind
            // overload that fits the row model.
            ItemViewType.STICKER -> {
                createStickerViewHolder(parent)
            }
            ItemViewType.STICKER_RECENT -> {
                createStickerViewHolder(parent)
            }
        }
    }

    /**
     * Built in code with full width and wrap-content height, and given the shared listener as its
     * search callback.
     */
    private fun createSearchViewHolder(parent: ViewGroup): SearchViewHolder {
        val view = StickersSearchView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return SearchViewHolder(view, listener)
    }

    private fun createStickerConstructorViewHolder(parent: ViewGroup): StickerConstructorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_sticker_constructor, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return StickerConstructorViewHolder(view, listener)
    }

    private fun createGetPremiumSubscriptionViewHolder(parent: ViewGroup): GetPremiumViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_get_premium, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return GetPremiumViewHolder(view, listener)
    }

    private fun createInstagramStoryViewHolder(parent: ViewGroup): InstagramStoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_add_instagram_story, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return InstagramStoryViewHolder(view, listener)
    }

    /**
     * Search, constructor, premium and create-story rows fall into the else branch, because their
     * holders need nothing per position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Goes through getItemViewType and back to the enum, so the cast on each branch matches
        // the item type at this position.
        val itemViewType = ItemViewType.values()[getItemViewType(position)]
        when (itemViewType) {
            ItemViewType.CATEGORY_NAME -> {
                holder as CategoryNameViewHolder
                holder.bind(items[position] as PageNameItem)
            }
            ItemViewType.STICKER -> {
                holder as StickerViewHolder
                val stickerItem = items[position] as StickerItem
                holder.bind(
                    stickerItem,
                    isSelected = selectedStickerIds.contains(stickerItem.sticker.emoji.id)
                )
            }
            ItemViewType.STORIES -> {
                holder as StoriesViewHolder
                holder.bind(storiesList, createStoryIconUrl)
            }
            ItemViewType.STICKER_RECENT -> {
                holder as StickerViewHolder
                val stickerRecentItem = items[position] as StickerRecentItem
                holder.bind(
                    stickerRecentItem,
                    isSelected = selectedStickerIds.contains(stickerRecentItem.sticker.emoji.id)
                )
            }
            ItemViewType.SHOW_MORE_STICKERS -> {
                holder as ShowMoreStickersViewHolder
                val showMoreItem = items[position] as ShowMoreStickersItem
                holder.bind(showMoreItem)
            }
            ItemViewType.SHOW_LESS_STICKERS -> {
                holder as ShowLessStickersViewHolder
                val showLessItem = items[position] as ShowLessStickersItem
                holder.bind(showLessItem)
            }
            else -> {}
        }
    }

    /**
     * Returns null for a page id that no rebuild has recorded yet.
     */
    fun getPageHeaderPosition(pageId: String): Int? {
        return pageHeaderPosition[pageId]
    }

    /**
     * The show more and show less rows share one layout, and only the title text set here tells
     * them apart.
     */
    private fun createShowMoreStickersViewHolder(parent: ViewGroup): ShowMoreStickersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_categories_with_stickers_show_stickers, parent, false)
        view.findViewById<TextView>(R.id.view_categories_with_stickers_show_stickers_title).setText(R.string.main_screen_show_more)
        return ShowMoreStickersViewHolder(
            view,
            listenerShowMoreOrLessStickers,
            listener,
        )
    }

    /**
     * Gets only the inner listener, unlike show more, which also gets the outside listener.
     */
    private fun createShowLessStickersViewHolder(parent: ViewGroup): ShowLessStickersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_categories_with_stickers_show_stickers, parent, false)
        view.findViewById<TextView>(R.id.view_categories_with_stickers_show_stickers_title).setText(R.string.main_screen_show_less)
        return ShowLessStickersViewHolder(
            view,
            listenerShowMoreOrLessStickers
        )
    }

    private fun createCategoryNameViewHolder(parent: ViewGroup): CategoryNameViewHolder {
        val view = CategoriesWithStickersHeaderView(parent.context)
        return CategoryNameViewHolder(view)
    }

    private fun createStoriesViewHolder(parent: ViewGroup): StoriesViewHolder {
        val view = StoriesView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return StoriesViewHolder(view, listener)
    }

    /**
     * Used for both STICKER and STICKER_RECENT view types.
     */
    private fun createStickerViewHolder(parent: ViewGroup): StickerViewHolder {
        val view = StickerView(parent.context, withContrastText = true)
        return StickerViewHolder(view, listener)
    }

    /**
     * Identity uses stable keys: singleton rows match by type, pages by id or caption, and
     * stickers by emoji id. Contents then use data-class equality, so lock, position and paging
     * changes trigger rebinds.
     */
    private class ItemDiffUtilCallback(
        private val oldItems: List<Item>,
        private val newItems: List<Item>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // Rows of different types are never the same item, which also makes the casts below
            // safe.
            if (oldItem.viewType != newItem.viewType) {
                return false
            }

            return when (oldItem.viewType) {
                ItemViewType.SEARCH -> true
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> true
                ItemViewType.GET_PREMIUM -> true
                ItemViewType.CREATE_INSTAGRAM_STORY -> true
                // Stories rows match only when the whole list is equal, so any change to the
                // stories list is dispatched as a remove plus an insert rather than a change.
                ItemViewType.STORIES -> (oldItem as StoriesItem).stories == (newItem as StoriesItem).stories
                ItemViewType.SHOW_MORE_STICKERS -> {
                    val oldShowStickersItem = oldItem as ShowMoreStickersItem
                    val newShowStickersItem = newItem as ShowMoreStickersItem

                    oldShowStickersItem.pageId == newShowStickersItem.pageId
                }
                ItemViewType.SHOW_LESS_STICKERS -> {
                    val oldShowStickersItem = oldItem as ShowLessStickersItem
                    val newShowStickersItem = newItem as ShowLessStickersItem

                    oldShowStickersItem.pageId == newShowStickersItem.pageId
                }
                ItemViewType.CATEGORY_NAME -> {
                    (oldItem as PageNameItem).categoryName == (newItem as PageNameItem).categoryName
                }
                ItemViewType.STICKER -> {
                    (oldItem as StickerItem).sticker.emoji.id == (newItem as StickerItem).sticker.emoji.id
                }
                ItemViewType.STICKER_RECENT -> {
                    (oldItem as StickerRecentItem).sticker.emoji.id == (newItem as StickerRecentItem).sticker.emoji.id
                }
            }
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted, so both items have the
         * same type here.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            // Data-class equality compares every field. For example, a sticker that moves from
            // index 3 to 4 is the same item but its contents differ, so it gets rebound.
            return when (oldItem.viewType) {
                ItemViewType.SEARCH -> true
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> true
                ItemViewType.GET_PREMIUM -> true
                ItemViewType.CREATE_INSTAGRAM_STORY -> true
                ItemViewType.STORIES -> oldItem == newItem
                ItemViewType.SHOW_MORE_STICKERS -> oldItem == newItem
                ItemViewType.SHOW_LESS_STICKERS -> oldItem == newItem
                ItemViewType.CATEGORY_NAME -> oldItem == newItem
                ItemViewType.STICKER -> oldItem == newItem
                ItemViewType.STICKER_RECENT-> oldItem == newItem
            }
        }
    }

    /**
     * Compares the current item list with itself to find rows whose selected state flips between
     * two id sets, so only those rows get change notifications.
     */
    private class SelectedStickersDiffUtilCallback(
        private val items: List<Item>,
        private val selectedStickerIdsOld: Set<String>,
        private val selectedStickerIdsNew: Set<String>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return items.size
        }

        override fun getNewListSize(): Int {
            // The list size does not change, so the new size equals the old size.
            return this.oldListSize
        }

        /**
         * Every position maps to itself, so no moves, inserts or removes are ever dispatched.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        /**
         * Only sticker rows can differ. For example, going from {} to {"a"} marks as changed only
         * the cells whose emoji id is "a".
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val item = items[oldItemPosition]

            return when (item.viewType) {
                ItemViewType.STICKER -> {
                    val stickerIsSelectedOld = (item as StickerItem).sticker.emoji.id in selectedStickerIdsOld
                    val stickerIsSelectedNew = (item as StickerItem).sticker.emoji.id in selectedStickerIdsNew

                    stickerIsSelectedOld == stickerIsSelectedNew
                }
                ItemViewType.STICKER_RECENT -> {
                    val stickerIsSelectedOld = (item as StickerRecentItem).sticker.emoji.id in selectedStickerIdsOld
                    val stickerIsSelectedNew = (item as StickerRecentItem).sticker.emoji.id in selectedStickerIdsNew

                    stickerIsSelectedOld == stickerIsSelectedNew
                }
                else -> true
            }
        }
    }

    /**
     * One object covers every row callback the adapter passes on, and the adapter gives it to each
     * holder typed as the narrower interface that holder needs.
     */
    interface Listener :
        StickersSearchView.Listener,
        StickerConstructorViewHolder.Listener,
        GetPremiumViewHolder.Listener,
        InstagramStoryViewHolder.Listener,
        StickerViewHolder.Listener,
        ShowMoreStickersViewHolder.Listener,
        StoriesView.Listener
}
