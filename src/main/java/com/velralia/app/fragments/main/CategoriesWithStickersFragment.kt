/*
 * Shows one page of a sticker grid in a RecyclerView whose adapter belongs to the parent
 * EmojisFragment and is shared with that parent. A GridLayoutManager gets a span count derived
 * from the adapter's stickers-per-row, and a span size lookup decides each item's width from its
 * view type, the profile's face style and the premium state. Once the view exists, the list jumps
 * to the header of this fragment's page id. On vertical scrolls it reports the page under the
 * visible edge back to the parent. The adapter observer is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter.ItemViewType
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.fragments.ViewPagerFragment
import com.velralia.core.utils.DevelopmentUtils
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.android.x.di
import timber.log.Timber

class CategoriesWithStickersFragment : MirrorFragment(), ViewPagerFragment, DIAware {

    override val di by di()

    private val profileStorage: ProfileStorage by instance()

    private val viewModel: CategoriesWithStickersViewModel by viewModels {
        DIViewModelFactory(di)
    }

    private val recyclerView by lazy {
        RecyclerView(requireContext())
    }

    /**
     * The cast throws unless the parent is an EmojisFragment. The adapter is first read in
     * onCreate, so the fragment must already be a child of EmojisFragment by then.
     */
    private val recyclerViewAdapter by lazy {
        (parentFragment as EmojisFragment).recyclerViewAdapterCategoriesWithStickers
    }

    /**
     * With 4 stickers per row this is 32 spans, so a STICKER takes 32 / 4 = 8 spans (four per row)
     * and a half-width item takes 16. With 3 per row it is 24 spans: a STICKER takes 8 and a
     * recent sticker takes 24 / 4 = 6, giving four recent stickers per row.
     */
    private val gridLayoutSpanCount by lazy {
        recyclerViewAdapter.numberOfStickersInRow * 4 * 2
    }

    /**
     * Every branch returns a whole row, half a row, a quarter, or one sticker's share of the span
     * count.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (recyclerViewAdapter.getItemViewTypeEnumSpanHack(position)) {
                ItemViewType.SEARCH -> gridLayoutSpanCount
                ItemViewType.SHOW_STICKER_CONSTRUCTOR -> {
                    when (profileStorage.faceStyle) {
                        // Integer division happens first, so span count / 4 * 2 is half a row, for
                        // example 32 / 4 * 2 = 16.
                        FaceStyle.ANIME -> gridLayoutSpanCount / 4 * 2
                        FaceStyle.KENGA -> {
                            // In KENGA style the constructor item takes a full row with premium
                            // and half a row without. Half a row leaves room beside it for
                            // GET_PREMIUM, which is also half width in that style.
                            if (viewModel.hasPremiumSubscription)
                                gridLayoutSpanCount
                            else
                                gridLayoutSpanCount / 2
                        }
                    }
                }
                ItemViewType.CREATE_INSTAGRAM_STORY -> gridLayoutSpanCount / 4 * 2
                ItemViewType.GET_PREMIUM -> {
                    when (profileStorage.faceStyle) {
                        FaceStyle.ANIME -> gridLayoutSpanCount
                        FaceStyle.KENGA -> gridLayoutSpanCount / 4 * 2
                    }
                }
                ItemViewType.STORIES -> gridLayoutSpanCount
                ItemViewType.SHOW_MORE_STICKERS -> gridLayoutSpanCount
                ItemViewType.SHOW_LESS_STICKERS -> gridLayoutSpanCount
                ItemViewType.CATEGORY_NAME -> gridLayoutSpanCount
                ItemViewType.STICKER -> gridLayoutSpanCount / recyclerViewAdapter.numberOfStickersInRow
                ItemViewType.STICKER_RECENT -> gridLayoutSpanCount / 4
                else -> {
                    val e = AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException()
                    Timber.e(e)

                    if (DevelopmentUtils.isDevelopmentBuild()) {
                        throw e
                    }

                    gridLayoutSpanCount
                }
            }
        }
    }

    companion object {
        /**
         * The page id is kept in the arguments Bundle. pageId reads it with !!, so a fragment
         * built without this factory throws when pageId is first used.
         */
        fun newInstance(pageId: String): CategoriesWithStickersFragment {
            val fragment = CategoriesWithStickersFragment()
            val arguments = Bundle()
            arguments.putString(ARGUMENT_PAGE_ID, pageId)
            fragment.arguments = arguments
            return fragment
        }

        private const val ARGUMENT_PAGE_ID = "page_id"

        const val RESULT_CODE_SEARCH = 0
        const val RESULT_CODE_STICKER_CONSTRUCTOR = 1
        const val RESULT_CODE_STORIES = 2
        const val RESULT_CODE_STICKER_SHARE = 3
        const val RESULT_CODE_STORY_ITEM = 4
        const val RESULT_CODE_GET_PREMIUM = 5
    }

    private val pageId by lazy {
        requireArguments().getString(ARGUMENT_PAGE_ID)!!
    }

    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {}

    /**
     * Lazy, so requireContext and the adapter's row size are only read once the fragment is
     * attached. The span lookup is set before the manager is handed to the RecyclerView.
     */
    internal val gridLayoutManager by lazy {
        GridLayoutManager(requireContext(), gridLayoutSpanCount).apply {
            spanSizeLookup = this@CategoriesWithStickersFragment.spanSizeLookup
        }
    }

    private val recyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Callbacks with no vertical movement, such as those that follow a layout pass,
                // are ignored.
                if (dy != 0) {
                    // When the final item is visible, the last visible position is used so the
                    // final page can be reported even if its header never reaches the top.
                    // Otherwise the page of the first visible item is used.
                    val pageId =
                        if (gridLayoutManager.findLastVisibleItemPosition() == recyclerViewAdapter.itemCount - 1) {
                            recyclerViewAdapter.getPageIdOfItemPosition(gridLayoutManager.findLastVisibleItemPosition())
                        } else {
                            recyclerViewAdapter.getPageIdOfItemPosition(gridLayoutManager.findFirstVisibleItemPosition())
                        }

                    // A null page id for the position means the parent is not told anything.
                    pageId?.let {
                        (parentFragment as EmojisFragment).onViewPagerItemScrolled(
                            this@CategoriesWithStickersFragment,
                            it
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recyclerViewAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    override fun onDestroy() {
        recyclerViewAdapter.unregisterAdapterDataObserver(adapterDataObserver)

        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        recyclerView.apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = gridLayoutManager
            adapter = recyclerViewAdapter
            // The lazy RecyclerView outlives its view, so onCreateView can run again on the same
            // instance. Removing the listener first keeps it from being attached twice.
            removeOnScrollListener(recyclerViewScrollListener)
            addOnScrollListener(recyclerViewScrollListener)
        }

        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollToPageHeader(pageId)
    }

    /**
     * A null position means the adapter has no header for this id, and nothing scrolls. Offset 0
     * puts the header at the top edge. The scroll listener is detached while the jump is requested
     * and attached again right after.
     */
    fun scrollToPageHeader(pageId: String) {
        recyclerViewAdapter.getPageHeaderPosition(pageId)?.let {
            recyclerView.removeOnScrollListener(recyclerViewScrollListener)
            gridLayoutManager.scrollToPositionWithOffset(it, 0)
            recyclerView.addOnScrollListener(recyclerViewScrollListener)
        }
    }

    /**
     * Returns the page id that newInstance stored in the arguments.
     */
    override fun getViewPagerId(): String = pageId

    private class AbnormalCategoriesWithStickersRecyclerViewAdapterGetSpanSizeException : java.lang.Exception()
}
