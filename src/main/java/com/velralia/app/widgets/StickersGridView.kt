/*
 * A frame-layout widget that pages through sticker categories in a ViewPager2 with an icon
 * TabLayout, and forwards every click from the categories adapter to the caller's Listener. One
 * CategoriesWithStickersRecyclerViewAdapter is built lazily and passed to the pager adapter, and
 * the public setters push data, stories, selection, subscription and monetization state into it.
 * The face style from ProfileStorage decides single-page mode. For KENGA, a scroll inside a page
 * rebuilds the pager, with the tab mediator detached and reattached around the change.
 */
package com.velralia.app.widgets

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velralia.app.widgets.data.StickersTabData
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.MonetizationIcon

import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class StickersGridView(
    context: Context,
    private val operationMode: StickerClickOperationMode,
    private val listener: Listener
) : FrameLayout(context), DIAware {

    companion object {
        private const val CREATY_STORY_ICON_NAME = "create_story"
        private const val DEFAULT_NUMBER_OF_STICKERS_IN_ROW = 3
    }

    override val di by closestDI()

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    /**
     * In SHARE mode the column count comes from remote config, and every other mode uses 3. Being
     * lazy, it is read once, when the adapter is first built.
     */
    private val numberOfStickersInRow by lazy {
        if (operationMode == StickerClickOperationMode.SHARE) repositoryRemoteConfig.getGridStickersPerRow() else DEFAULT_NUMBER_OF_STICKERS_IN_ROW
    }

    private val creatyStoryIconUrl by lazy {
        repositoryRemoteConfig.getAssetsIcon(CREATY_STORY_ICON_NAME)
    }

    /**
     * Lazy because recyclerViewAdapterListener is declared below. The block first runs while
     * viewPagerAdapter is being constructed, and by then the listener field has already been
     * initialized.
     */
    private val recyclerViewAdapterCategoriesWithStickers by lazy {
        CategoriesWithStickersRecyclerViewAdapter(
            recyclerViewAdapterListener,
            false,
            numberOfStickersInRow,
            creatyStoryIconUrl
        )
    }

    /**
     * Each callback passes through unchanged to the outer listener.
     */
    private val recyclerViewAdapterListener = object : CategoriesWithStickersRecyclerViewAdapter.Listener {
        override fun onStickerClicked(sticker: Sticker, pageId: String, pagePosition: Int, stickerPosition: Int) {
            listener.onStickerClicked(sticker, pageId, pagePosition, stickerPosition)
        }

        override fun onGetPremiumClicked() {
            listener.onGetPremiumClicked()
        }

        override fun onShowStickerConstructorClicked() {
            listener.onShowStickerConstructorClicked()
        }

        override fun onCreateInstagramStoryClicked() {
            listener.onCreateInstagramStoryClicked()
        }

        override fun onCreateStoryClicked() {
            listener.onCreateStoryClicked()
        }

        override fun onStoryBackgroundSelected(background: RemoteBackground, position: Int) {
            listener.onStoryBackgroundSelected(background, position)
        }

        override fun onStartSearchClicked() {
            listener.onStartSearchClicked()
        }

        override fun onPurchaseRequested() {
            listener.onPurchaseRequested()
        }
    }

    private val view: View = inflate(context, R.layout.view_stickers_grid, this)

    private val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)
    private val viewPager: ViewPager2 = view.findViewById(R.id.viewPager)

    private val listenerOnViewPagerItemScrolled = object : EmojisViewPagerApplicationAdapter.Listener {
        // Remembers the last (view, pageId) pair, so repeated scroll reports for the same item
        // trigger only one rebuild. Data-class equality compares both fields.
        private var lastScrolledViewPagerItem: ScrolledViewPagerItem? = null

        override fun onViewPagerItemScrolled(
            view: CategoriesWithStickersView,
            pageId: String
        ) {
            // The pager is rebuilt after a scroll only for the Kenga face style.
            if (profileStorage.faceStyle == FaceStyle.KENGA) {
                val scrolledViewPagerItem = ScrolledViewPagerItem(view, pageId)
                if (scrolledViewPagerItem != lastScrolledViewPagerItem) {
                    lastScrolledViewPagerItem = scrolledViewPagerItem

                    rebuildViewPagerAfterScroll(view, pageId)
                }
            }
        }
    }
    /**
     * The initial single-page mode comes from the face style stored at construction time;
     * setFaceStyle can change it later.
     */
    private val viewPagerAdapter = EmojisViewPagerApplicationAdapter(
        singlePageMode = profileStorage.faceStyle != FaceStyle.KENGA,
        listenerOnViewPagerItemScrolled,
        recyclerViewAdapterCategoriesWithStickers
    )

    private val tabLayoutMediator: TabLayoutMediator

    init {
        isSaveEnabled = true

        // If getPageId gives null for a position, no selection is reported.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                val stickersTabId = viewPagerAdapter.getPageId(position)
                listener.onPageSelected(stickersTabId ?: return)
            }
        })

        viewPager.adapter = viewPagerAdapter

        val tabLayoutMediatorTabStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val stickersTabId = viewPagerAdapter.getPageId(position)

            // getIdentifier returns 0 when no drawable with that name exists, so unknown page ids
            // fall back to the popular icon. For example, page id "x" looks up "ic_emojis_tag_x".
            val resourceId = resources.getIdentifier("ic_emojis_tag_$stickersTabId", "drawable", context.packageName)
            val icon = if (resourceId != 0) resourceId else R.drawable.ic_emojis_tag_popular_6anfga5

            tab.setIcon(icon)
            tab.contentDescription = stickersTabId
        }
        // With autoRefresh set to true, the tabs are regenerated whenever the pager adapter
        // reports data changes.
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, true, tabLayoutMediatorTabStrategy)
        tabLayoutMediator.attach()
    }

    @Deprecated("This method is a bit intrusive. Remove it as soon as possible.")
    fun onResume() {
        // Detaching and then attaching recreates every tab from the adapter's current pages.
        tabLayoutMediator.detach()
        tabLayoutMediator.attach()
    }

    fun setFaceStyle(faceStyle: FaceStyle) {
        // Tabs are visible only for KENGA, the one style that uses multi-page mode.
        tabLayout.visibility = if (faceStyle == FaceStyle.KENGA) View.VISIBLE else View.GONE
        viewPagerAdapter.setSinglePageMode(faceStyle != FaceStyle.KENGA)
    }

    private fun rebuildViewPagerAfterScroll(view: CategoriesWithStickersView, pageId: String) {
        // The mediator stays detached while the adapter changes. Reattaching afterwards builds
        // tabs for the new set of pages.
        tabLayoutMediator.detach()

        viewPagerAdapter.onItemScrolled(view, pageId)
        // Jumps without animation to the first item visible in the adapter's recyclerView. The
        // cast throws if its layout manager is not a LinearLayoutManager.
        viewPager.setCurrentItem((viewPagerAdapter.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(), false)

        tabLayoutMediator.attach()
    }

    fun setStickerTabData(stickersTabData: StickersTabData) {
        // The same tab data goes to both adapters, with the categories adapter updated first.
        recyclerViewAdapterCategoriesWithStickers.setData(stickersTabData)

        viewPagerAdapter.setStickersTabData(stickersTabData)
    }

    fun setStories(storiesList: List<RemoteBackground>) {
        recyclerViewAdapterCategoriesWithStickers.setStories(storiesList)
    }

    fun setSelectedStickerIds(selectedStickerIds: Set<String>) {
        recyclerViewAdapterCategoriesWithStickers.setSelectedStickerIds(selectedStickerIds)
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        recyclerViewAdapterCategoriesWithStickers.setHasSubscription(hasSubscription)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        recyclerViewAdapterCategoriesWithStickers.setMonetizationIcon(monetizationIcon)
    }

    fun setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton: Boolean) {
        recyclerViewAdapterCategoriesWithStickers.setShouldDisplayCreateStoryButton(shouldDisplayCreateStoryButton)
    }

    interface Listener : CategoriesWithStickersRecyclerViewAdapter.Listener {
        fun onPageSelected(pageId: String)
    }

    private data class ScrolledViewPagerItem(
        val item: CategoriesWithStickersView,
        val pageId: String
    )

}
