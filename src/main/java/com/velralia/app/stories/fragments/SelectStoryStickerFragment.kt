/*
 * Shows a story sticker picker as one vertical grid that stacks a faces row, an emotions strip,
 * pose stickers and a paged sticker section with a category tab selector, plus a sticky tab layout
 * that StickyCategorySelectorBehavior is updated with on every scroll. Data from
 * SelectStoryStickerViewModel and StickersTabViewModel reaches the adapter's setters, and each
 * setter rebuilds the whole item list and dispatches a DiffUtil diff. For each sticker page the
 * adapter records the position to scroll to and its last item, which drives tab sync both ways:
 * choosing a tab scrolls to its page, and scrolling selects the tab of the first visible page. Tab
 * listeners are detached while tabs are selected or repopulated from code, so the two paths do not
 * set each other off. Clicks on faces, stickers, poses, show-all, search and the toolbar back
 * button go to the view model.
 */
package com.velralia.app.stories.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.velralia.app.stories.R
import com.velralia.app.stories.StickyCategorySelectorBehavior
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.stories.presentation.StickersTabViewModel
import com.velralia.app.stories.views.SelectStoryStickerEmotionsView
import com.velralia.app.stories.views.SelectStoryStickerFacesView
import com.velralia.app.widgets.CategoriesWithStickersHeaderView
import com.velralia.app.widgets.EmojisTabLayout
import com.velralia.app.widgets.StickerView
import com.velralia.app.widgets.StickersSearchView
import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabPageCaption
import com.velralia.app.widgets.data.StickersTabPageSearch
import com.velralia.app.widgets.data.StickersTabPageStickers
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment

import kotlinx.coroutines.flow.collectLatest

import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class SelectStoryStickerFragment : MirrorFragment(), DIAware {

    companion object {
        /**
         * Grid width in spans; the span sizes below divide it, so a pose takes one span (four per
         * row) and a sticker takes two (two per row).
         */
        private const val STICKERS_COLUMNS = 4
    }

    /**
     * These three interfaces extend the view-level listener interfaces, so the same objects can be
     * passed straight to SelectStoryStickerEmotionsView and SelectStoryStickerFacesView in
     * onCreateViewHolder.
     */
    interface OnShowAllEmotionsClickListener : SelectStoryStickerEmotionsView.OnShowAllEmotionsClickListener

    interface OnStickerClickListener : SelectStoryStickerEmotionsView.OnStickerClickListener

    interface OnFaceClickListener : SelectStoryStickerFacesView.OnFaceClickListener

    override val di by closestDI()

    /**
     * Both view models are fragment-scoped and built through the DI factory; viewModel handles
     * user actions and list data, viewModelStickersTab supplies the sticker pages.
     */
    private val viewModel: SelectStoryStickerViewModel by viewModels { DIViewModelFactory(di) }

    private val viewModelStickersTab: StickersTabViewModel by viewModels { DIViewModelFactory(di) }

    /**
     * The listener objects only forward to viewModel, which is resolved when a click happens
     * rather than when the fragment is constructed.
     */
    private val listenerOnShowAllClick = object : OnShowAllEmotionsClickListener {

        override fun onShowAllEmotionsClick() {
            viewModel.onShowAllEmotionsClicked()
        }
    }

    private val listenerOnStickerClickListener = object : OnStickerClickListener {

        override fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType) {
            viewModel.onStickerClicked(sticker, stickerType)
        }
    }

    private val listenerOnFaceClick = object : OnFaceClickListener {

        override fun onFaceClick(face: Face) {
            viewModel.onFaceClicked(face)
        }
    }

    /**
     * Created lazily on first access (the flow collectors in onViewCreated) and kept for the life
     * of the fragment instance, so it outlives a destroyed view; onDestroyView detaches it from
     * the RecyclerView. faceStyle is read from viewModel only at that first access.
     */
    internal val recyclerViewAdapter by lazy {
        RecyclerViewAdapter(
            faceStyle = viewModel.faceStyle,
            stickersTabData = StickersTabData(emptyList()),
            listenerOnShowAllEmotionsClick = listenerOnShowAllClick,
            listenerOnStickerClick = listenerOnStickerClickListener,
            listenerOnFaceClick = listenerOnFaceClick
        )
    }

    /**
     * Assigned in onViewCreated; it maps the first visible item to a page id and selects the
     * matching sticky tab.
     */
    private lateinit var listenerOnScroll: RecyclerView.OnScrollListener

    /**
     * Assigned in onViewCreated after the scroll listeners are registered; those listeners read it
     * only when the list scrolls.
     */
    internal lateinit var stickyEmojisTabLayout: EmojisTabLayout
    /**
     * Attached to the sticky tabs only by selectTabWithPageId, which removes and re-adds it around
     * each programmatic selection.
     */
    internal lateinit var tabSelectedListener: TabLayout.OnTabSelectedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance, before any view exists, so the stickers tab data flow
        // is set up before onViewCreated starts collecting it.
        viewModelStickersTab.onCreate(StickerClickOperationMode.SHARE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_select_story_sticker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission goes to an adapter setter, and every setter rebuilds the full item list,
        // so five flows emitting in a row cause five rebuilds and diffs.
        viewModel.faceStyleFlow.collectWhenResumed(viewLifecycleOwner) { faceStyle ->
            recyclerViewAdapter.setFaceStyle(faceStyle)
        }

        viewModel.facesFlow.collectWhenResumed(viewLifecycleOwner) { faces ->
            recyclerViewAdapter.setFaces(faces)
        }

        viewModel.poseStickersFlow.collectWhenResumed(viewLifecycleOwner) { poseStickers ->
            recyclerViewAdapter.setPoseStickers(poseStickers)
        }

        viewModel.emotionStickersFlow.collectWhenResumed(viewLifecycleOwner) { emotionStickers ->
            recyclerViewAdapter.setEmotionStickers(emotionStickers)
        }

        viewModel.activeFaceFlow.collectWhenResumed(viewLifecycleOwner) { activeFace ->
            recyclerViewAdapter.setActiveFace(activeFace)
        }

        val layoutManager = GridLayoutManager(requireContext(), STICKERS_COLUMNS, RecyclerView.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

                // The when covers every ItemViewType, so adding an item type requires a span size
                // here. Example with 4 columns: POSE gives 4 / 4 = 1 span, STICKER gives 4 / 2 = 2
                // spans, and every other type fills the row.
                override fun getSpanSize(position: Int): Int {
                    return when (recyclerViewAdapter.getItemViewTypeEnum(position)) {
                        RecyclerViewAdapter.ItemViewType.HEADER -> STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.FACES -> STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.EMOTIONS -> STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.POSE -> STICKERS_COLUMNS / STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.STICKER -> STICKERS_COLUMNS / 2
                        RecyclerViewAdapter.ItemViewType.STICKERS_CATEGORY_SELECTOR -> STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.STICKER_SEARCH -> STICKERS_COLUMNS
                        RecyclerViewAdapter.ItemViewType.STICKERS_CATEGORY_HEADER -> STICKERS_COLUMNS
                    }
                }
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Scrolls the list to the page of the selected tab
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                callOnPageSelectedForTab(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                callOnPageSelectedForTab(tab)
            }

            private fun callOnPageSelectedForTab(tab: TabLayout.Tab) {
                // Tabs are identified by their content description, which must hold the page id; a
                // tab without one throws here.
                val pageId = tab.contentDescription!!

                scrollToPageId(recyclerView, pageId.toString())
            }
        }

        // Disable item animation
        recyclerView.itemAnimator = null

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = recyclerViewAdapter

        // Selects the tab of the page shown at the top of the list
        listenerOnScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Returns RecyclerView.NO_POSITION (-1) when nothing is laid out; that and
                // positions of the faces, emotions and poses rows have no page, so the lookup
                // gives null and no tab changes.
                val position = layoutManager.findFirstVisibleItemPosition()
                val pageId = recyclerViewAdapter.getPageIdForItemPosition(position) ?: return
                // selectTabWithPageId detaches tabSelectedListener first, so selecting a tab from
                // a scroll does not in turn call scrollToPageId and jump the list.
                selectTabWithPageId(pageId)
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll event, alongside listenerOnScroll, so the sticky tab layout
                // is updated as the list moves.
                StickyCategorySelectorBehavior.handleScrollToPosition(recyclerView, stickyEmojisTabLayout)
            }
        })

        recyclerView.addOnScrollListener(listenerOnScroll)

        recyclerViewAdapter.listenerOnStickerCategorySelected =
            object : RecyclerViewAdapter.OnStickerCategorySelectedListener {

                // scrollTo is not used; getPagePosition returns the same value, because both come
                // from the page's scrollTo entry in rebuildList.
                override fun onStickerCategorySelected(pageId: String, scrollTo: Int) {
                    // The view is looked up again on each click, and the callback does nothing
                    // once the view is gone.
                    val currentRecyclerView = this@SelectStoryStickerFragment.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
                    scrollToPageId(currentRecyclerView, pageId)
                }
            }

        recyclerViewAdapter.listenerOnStartStickerSearch = {
            viewModel.onStartStickerSearch()
        }

        stickyEmojisTabLayout = view.findViewById(R.id.emojisTabLayoutSticky)

        // Collection is paused while the view is not resumed, and collectLatest cancels the
        // previous block, if it is still suspended, when newer tab data arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {

            viewModelStickersTab.stickersTabDataFlow
                .collectLatest { stickersTabData ->
                    applyStickersTabData(stickersTabData)
                }
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            viewModel.onBackClicked()
        }
    }

    override fun onDestroyView() {
        // The adapter lives on the fragment, so detaching it here keeps it from holding on to the
        // destroyed RecyclerView.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    private fun scrollToPosition(recyclerView: RecyclerView, scrollTo: Int) {
        // Stopping an ongoing fling first keeps it from carrying the list past the target. The
        // offset of the tab layout height leaves the target item just below the sticky tabs.
        recyclerView.stopScroll()
        (recyclerView.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
            scrollTo,
            resources.getDimensionPixelSize(R.dimen.fragment_emojis_tab_layout_height)
        )
    }

    /**
     * Selects the tab before scrolling; the resulting scroll events then resolve to the same page,
     * so the selection stays put. An unknown page id gives position -1 from getPagePosition.
     */
    private fun scrollToPageId(recyclerView: RecyclerView, pageId: String) {
        selectTabWithPageId(pageId)

        val scrollTo = recyclerViewAdapter.getPagePosition(pageId)
        scrollToPosition(recyclerView, scrollTo)
    }

    /**
     * Selects tab that corresponds to the given page id.
     *
     * @param pageId Page id.
     */
    internal fun selectTabWithPageId(pageId: String) {
        // Disable listener before selecting a new tab
        stickyEmojisTabLayout.removeOnTabSelectedListener(tabSelectedListener)

        // Select a new tab
        for (i in 0 until stickyEmojisTabLayout.tabCount) {
            val tab = stickyEmojisTabLayout.getTabAt(i)

            // Only the first tab whose content description equals pageId is selected; if none
            // matches, the current selection is left as it is.
            if (tab != null && tab.contentDescription == pageId) {
                tab.select()
                break
            }
        }

        // Enable listener back
        stickyEmojisTabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * Builds a single flat list of Item values from the faces, emotions, poses and stickers tab
     * data it is given, and keeps the page position map that the fragment uses for tab and scroll
     * sync.
     */
    class RecyclerViewAdapter(
        faceStyle: FaceStyle,
        stickersTabData: StickersTabData,
        private val listenerOnShowAllEmotionsClick: OnShowAllEmotionsClickListener,
        private val listenerOnStickerClick: OnStickerClickListener,
        private val listenerOnFaceClick: OnFaceClickListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

        interface OnStickerCategorySelectedListener {

            /**
             * pageId is the tab's content description; scrollTo is the adapter position stored for
             * that page.
             */
            fun onStickerCategorySelected(pageId: String, scrollTo: Int)
        }

        /**
         * The ordinal of each value is the RecyclerView view type int, and onCreateViewHolder maps
         * it back through values(), so both sides use the same order.
         */
        enum class ItemViewType {
            HEADER,
            FACES,
            EMOTIONS,
            POSE,
            STICKERS_CATEGORY_SELECTOR,
            STICKER_SEARCH,
            STICKER,
            STICKERS_CATEGORY_HEADER
        }

        /**
         * Each subclass fixes its view type. Data classes give the value equality that
         * areContentsTheSame relies on; SearchStickerItem is a single object and always equals
         * itself.
         */
        sealed class Item(val viewType: ItemViewType) {
            data class HeaderItem(@StringRes val resIdHeader: Int) : Item(ItemViewType.HEADER)
            data class FacesItem(val activeFace: Face?, val faces: List<Face>) : Item(ItemViewType.FACES)
            data class EmotionsItem(val stickers: List<Sticker>) : Item(ItemViewType.EMOTIONS)
            data class PoseItem(val sticker: Sticker) : Item(ItemViewType.POSE)
            /**
             * pageIds and scrollTo are parallel lists: entry i is the page id and scroll position
             * of the i-th tab.
             */
            data class StickerCategorySelectorItem(val pageIds: List<String>, val scrollTo: List<Int>) : Item(ItemViewType.STICKERS_CATEGORY_SELECTOR)
            object SearchStickerItem : Item(ItemViewType.STICKER_SEARCH)
            data class StickerItem(val sticker: Sticker) : Item(ItemViewType.STICKER)
            data class StickersCategoryHeaderItem(val caption: String) : Item(ItemViewType.STICKERS_CATEGORY_HEADER)
        }

        private class DiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback() {

            override fun getOldListSize() = itemsOld.size

            override fun getNewListSize() = itemsNew.size

            /**
             * Single-instance rows (faces, emotions, selector, search) always count as the same
             * item, so a change in them shows up as a content change of that row. Pose and sticker
             * rows are matched by sticker.emoji.id, headers by resource id or caption.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = itemsOld[oldItemPosition]
                val newItem = itemsNew[newItemPosition]

                // A type change at a position always means a different item, and the casts below
                // depend on both items having the same type.
                if (oldItem.viewType != newItem.viewType) {
                    return false
                }

                return when (oldItem.viewType) {
                    ItemViewType.HEADER -> (oldItem as Item.HeaderItem).resIdHeader == (newItem as Item.HeaderItem).resIdHeader
                    ItemViewType.FACES -> true // since there is only one item in faces
                    ItemViewType.EMOTIONS -> true // since there is only one item in emotions
                    ItemViewType.STICKERS_CATEGORY_SELECTOR -> true // since there is only one item in sticker category selector
                    ItemViewType.STICKER_SEARCH -> true
                    ItemViewType.POSE -> (oldItem as Item.PoseItem).sticker.emoji.id == (newItem as Item.PoseItem).sticker.emoji.id
                    ItemViewType.STICKER -> (oldItem as Item.StickerItem).sticker.emoji.id == (newItem as Item.StickerItem).sticker.emoji.id
                    ItemViewType.STICKERS_CATEGORY_HEADER -> (oldItem as Item.StickersCategoryHeaderItem).caption == (newItem as Item.StickersCategoryHeaderItem).caption
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = itemsOld[oldItemPosition]
                val newItem = itemsNew[newItemPosition]

                if (oldItem.viewType != newItem.viewType) {
                    return false
                }

                // Every type compares by equals, so a FacesItem with a new active face or face
                // list, or a selector with different page ids, is reported as changed and rebound.
                return when (oldItem.viewType) {
                    ItemViewType.HEADER,
                    ItemViewType.FACES,
                    ItemViewType.EMOTIONS,
                    ItemViewType.STICKERS_CATEGORY_SELECTOR,
                    ItemViewType.STICKER_SEARCH,
                    ItemViewType.POSE,
                    ItemViewType.STICKER,
                    ItemViewType.STICKERS_CATEGORY_HEADER -> oldItem == newItem
                }
            }
        }

        /**
         * Common base type, so the adapter can declare a single holder type for all rows.
         */
        abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        private class HeaderViewHolder(private val view: TextView) : ViewHolder(view) {

            fun bind(item: Item.HeaderItem) {
                view.setText(item.resIdHeader)
            }
        }

        private class FacesViewHolder(private val view: SelectStoryStickerFacesView) : ViewHolder(view) {

            /**
             * The face list is set before the active face, so the active face is applied to the
             * current list.
             */
            fun bind(item: Item.FacesItem) {
                view.setFaces(item.faces)
                view.setActiveFace(item.activeFace)
            }
        }

        private class EmotionsViewHolder(private val view: SelectStoryStickerEmotionsView) :  ViewHolder(view) {

            fun bind(item: Item.EmotionsItem) {
                view.setStickers(item.stickers)
            }
        }

        private class PoseViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : ViewHolder(view) {

            /**
             * Set on each bind; the click listener installed once in init reads it at click time,
             * so it always reports the sticker bound most recently.
             */
            private lateinit var item: Item.PoseItem

            init {
                view.setOnClickListener {
                    listenerOnStickerClick.onStickerClick(item.sticker, StoryStickerType.POSE)
                }
            }

            /**
             * Storing the item before setting the sticker keeps what is drawn and what a click
             * reports the same.
             */
            fun bind(item: Item.PoseItem) {
                this.item = item

                view.setSticker(item.sticker)
            }
        }

        private class StickerViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : ViewHolder(view) {

            private lateinit var item: Item.StickerItem

            /**
             * As for poses, but the click is reported as StoryStickerType.STICKER.
             */
            init {
                view.setOnClickListener {
                    listenerOnStickerClick.onStickerClick(item.sticker, StoryStickerType.STICKER)
                }
            }

            fun bind(item: Item.StickerItem) {
                this.item = item

                view.setSticker(item.sticker)
            }
        }

        private class StickersCategoryHeaderViewHolder(
            private val view: CategoriesWithStickersHeaderView
        ) : ViewHolder(view) {

            fun bind(item: Item.StickersCategoryHeaderItem) {
                view.setText(item.caption)
            }
        }

        /**
         * Wraps the inline category tab layout; the tab selected there is reported as a page id
         * plus the stored scroll position for that page.
         */
        private class StickersCategorySelectorViewHolder(
            viewContainer: ViewGroup,
            private val listener: Listener
        ) : ViewHolder(viewContainer) {

            interface Listener {

                fun onPageSelected(pageId: String, pagePosition: Int)
            }

            private lateinit var item: Item.StickerCategorySelectorItem

            private val tabLayout = viewContainer.findViewById<EmojisTabLayout>(R.id.emojisTabLayout)

            private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    callOnPageSelectedForTab(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    callOnPageSelectedForTab(tab)
                }

                // The tab's index in pageIds picks the matching entry in scrollTo. Example:
                // pageIds [a, b] with scrollTo [2, 5] gives 5 for tab b.
                private fun callOnPageSelectedForTab(tab: TabLayout.Tab) {
                    val pageId = tab.contentDescription!!

                    val tabPosition = item.pageIds.indexOf(pageId)
                    val pagePosition = item.scrollTo[tabPosition]

                    listener.onPageSelected(pageId.toString(), pagePosition)
                }
            }

            /**
             * The listener is removed while setPageIds runs, so any tab selection made while the
             * tabs are rebuilt is not reported as a user choice.
             */
            fun bind(item: Item.StickerCategorySelectorItem) {
                this.item = item

                tabLayout.removeOnTabSelectedListener(tabSelectedListener)
                tabLayout.setPageIds(item.pageIds)
                tabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        /**
         * There is no bind: the search listener is set once when the holder is created, and
         * onBindViewHolder has no branch for this holder.
         */
        private class StickerSearchViewHolder(view: StickersSearchView, listener: StickersSearchView.Listener) : ViewHolder(view) {

            init {
                view.listener = listener
            }
        }

        /**
         * Both must be assigned before a selector tab or the search view is used; the fragment
         * sets them in onViewCreated.
         */
        lateinit var listenerOnStickerCategorySelected: OnStickerCategorySelectedListener

        lateinit var listenerOnStartStickerSearch: () -> Unit

        private var faceStyle: FaceStyle = faceStyle

        private var stickersTabData: StickersTabData = stickersTabData

        private var faces: List<Face> = emptyList()

        private var emotionStickers: List<Sticker> = emptyList()

        private var poseStickers: List<Sticker> = emptyList()

        private var activeFace: Face? = null

        private var items: List<Item> = emptyList()

        /**
         * For each page id: first is the adapter position to scroll to, second is the position of
         * the page's last item. Both are filled in rebuildList.
         */
        private var pageIdToPosition: Map<String, Pair<Int, Int>> = emptyMap()

        fun setFaceStyle(faceStyle: FaceStyle) {
            this.faceStyle = faceStyle

            rebuildList()
        }

        fun setStickersTabData(stickersTabData: StickersTabData) {
            this.stickersTabData = stickersTabData

            rebuildList()
        }

        fun setFaces(faces: List<Face>) {
            this.faces = faces

            rebuildList()
        }

        fun setEmotionStickers(stickers: List<Sticker>) {
            emotionStickers = stickers

            rebuildList()
        }

        fun setPoseStickers(stickers: List<Sticker>) {
            poseStickers = stickers

            rebuildList()
        }

        /**
         * Takes a non-null face, although the field starts as null before the first call.
         */
        fun setActiveFace(face: Face) {
            activeFace = face

            rebuildList()
        }

        /**
         * Order of rows: faces (always, even with no faces), emotions if any, a poses header and
         * one row per pose if any, the stickers header, the category selector, then each page's
         * rows. Every call builds the list from scratch and diffs it against the previous one.
         */
        private fun rebuildList() {
            val newItems = mutableListOf<Item>()

            // Faces
            newItems.add(Item.FacesItem(
                activeFace = activeFace,
                faces = faces
            ))

            // Emotions
            if (emotionStickers.isNotEmpty()) {
                newItems.add(
                    Item.EmotionsItem(emotionStickers)
                )
            }

            // Poses
            if (poseStickers.isNotEmpty()) {
                newItems.add(Item.HeaderItem(R.string.story_moji_picker_poses))
                newItems.addAll(poseStickers.map {
                    Item.PoseItem(it)
                })
            }

            // Stickers
            newItems.add(Item.HeaderItem(R.string.story_moji_picker_stickers))

            // Stickers categories
            val pageIds = mutableListOf<String>()
            val scrollTo = mutableListOf<Int>()

            // Index of the stickers header just added; it becomes the scroll target of the first
            // page, so choosing the first tab shows the header above the selector.
            val stickerCategorySelectorItemPosition = newItems.size - 1
            // The same pageIds and scrollTo lists are still being filled in the loop below, so the
            // item holds their final contents when the loop ends.
            newItems.add(Item.StickerCategorySelectorItem(pageIds = pageIds, scrollTo = scrollTo))

            // Stickers categories pages
            val newPageIdToPosition = mutableMapOf<String, Pair<Int, Int>>()

            // The three type checks are independent; a page adds rows for each check it passes, in
            // the order search, caption, stickers.
            stickersTabData.pages.forEachIndexed { pagePosition, page ->
                pageIds.add(page.id)

                // scrollTo is used to indicate which position we should scroll for this page
                if (pagePosition == 0) {
                    scrollTo.add(stickerCategorySelectorItemPosition)
                } else {
                    // Later pages scroll to their own first row, which is the next index to be
                    // added.
                    scrollTo.add(newItems.size)
                }

                if (page is StickersTabPageSearch) {
                    newItems.add(Item.SearchStickerItem)
                }

                if (page is StickersTabPageCaption) {
                    newItems.add(Item.StickersCategoryHeaderItem(page.caption))
                }

                if (page is StickersTabPageStickers) {
                    newItems.addAll(page.stickers.map { sticker ->
                        Item.StickerItem(sticker)
                    })
                }

                // Example: faces at 0, emotions at 1, no poses, header at 2, selector at 3; page A
                // is a search page at 4, so A maps to 2 to 4; page B adds a caption at 5 and
                // stickers at 6 to 9, so B maps to 5 to 9. A later page that adds no rows gets an
                // empty range.
                newPageIdToPosition[page.id] = scrollTo[pagePosition] to (newItems.size - 1)
            }

            pageIdToPosition = newPageIdToPosition

            // The diff is computed against the old list, and items is replaced before dispatching,
            // so item count and binding read the new list once the adapter is notified.
            val diffUtil = DiffUtil.calculateDiff(DiffUtilCallback(itemsOld = items, itemsNew = newItems))
            items = newItems

            diffUtil.dispatchUpdatesTo(this)
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

        fun getItemViewTypeEnum(position: Int): ItemViewType {
            return items[position].viewType
        }

        /**
         * Searches the ranges in page insertion order, since mutableMapOf keeps insertion order.
         * Positions before the stickers header match no page, so the result is null.
         */
        fun getPageIdForItemPosition(position: Int): String? {
            pageIdToPosition.forEach { (pageId, range) ->
                if (position in range.first..range.second) {
                    return pageId
                }
            }

            return null
        }

        /**
         * Returns -1 for a page id not present in the current list.
         */
        fun getPagePosition(pageId: String): Int {
            return pageIdToPosition[pageId]?.first ?: -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            // viewType is the ordinal produced by getItemViewType, so it maps back to the same
            // enum value.
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.HEADER -> {
                    HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_select_story_sticker_header, parent, false).findViewById(R.id.textViewHeader))
                }
                ItemViewType.FACES -> {
                    FacesViewHolder(SelectStoryStickerFacesView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            parent.resources.getDimensionPixelSize(R.dimen.fragment_select_story_sticker_faces_height)
                        )

                        setBackgroundColor(
                            ContextCompat.getColor(parent.context, R.color.select_story_sticker_faces_background)
                        )

                        setOnFaceClickListener(listenerOnFaceClick)
                    }).apply {
                        // Faces and emotions views are not recycled
                        setIsRecyclable(false)
                    }

                }
                ItemViewType.EMOTIONS -> {
                    EmotionsViewHolder(SelectStoryStickerEmotionsView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )

                        setOnShowAllEmotionsClickListener(listenerOnShowAllEmotionsClick)
                        setOnStickerClickListener(listenerOnStickerClick)
                    }).apply {
                        // Faces and emotions views are not recycled
                        setIsRecyclable(false)
                    }
                }
                ItemViewType.POSE -> {
                    PoseViewHolder(StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH), listenerOnStickerClick)
                }
                ItemViewType.STICKERS_CATEGORY_SELECTOR -> {
                    StickersCategorySelectorViewHolder(
                        viewContainer = LayoutInflater.from(parent.context)
                            .inflate(R.layout.view_categories_tab_layout, null, false) as FrameLayout,
                        listener = object : StickersCategorySelectorViewHolder.Listener {

                            override fun onPageSelected(pageId: String, pagePosition: Int) {
                                listenerOnStickerCategorySelected.onStickerCategorySelected(
                                    pageId,
                                    pagePosition
                                )
                            }
                        }
                    )
                }
                ItemViewType.STICKER_SEARCH -> {
                    StickerSearchViewHolder(StickersSearchView(parent.context), object : StickersSearchView.Listener {

                        override fun onStartSearchClicked() {
                            listenerOnStartStickerSearch()
                        }
                    })
                }
                ItemViewType.STICKER -> {
                    StickerViewHolder(StickerView(parent.context, StickerView.ForceSquareMode.BY_WIDTH), listenerOnStickerClick)
                }
                ItemViewType.STICKERS_CATEGORY_HEADER -> {
                    StickersCategoryHeaderViewHolder(CategoriesWithStickersHeaderView(parent.context))
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each cast holds because the holder was created for the view type of the same item.
            // StickerSearchViewHolder has no branch, so nothing is rebound for it.
            when (holder) {
                is HeaderViewHolder -> holder.bind(items[position] as Item.HeaderItem)
                is FacesViewHolder -> holder.bind(items[position] as Item.FacesItem)
                is PoseViewHolder -> holder.bind(items[position] as Item.PoseItem)
                is EmotionsViewHolder -> holder.bind(items[position] as Item.EmotionsItem)
                is StickersCategorySelectorViewHolder -> holder.bind(items[position] as Item.StickerCategorySelectorItem)
                is StickerViewHolder -> holder.bind(items[position] as Item.StickerItem)
                is StickersCategoryHeaderViewHolder -> holder.bind(items[position] as Item.StickersCategoryHeaderItem)
            }
        }
    }
}
