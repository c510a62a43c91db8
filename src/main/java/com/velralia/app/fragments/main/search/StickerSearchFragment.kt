/*
 * Shows a search field, a horizontal row of hashtag suggestions and a sticker grid, all fed by
 * StickerSearchViewModel flows that are collected only while the view is resumed. Typed text goes
 * to the view model, and its sticker, hashtag, no-results and premium flows update the views. What
 * a sticker tap does depends on the operation mode argument: SHARE posts a fragment result with
 * the click data, and SELECT selects the sticker in SelectedEmojisViewModel. The keyboard is shown
 * when the view is created and on resume, and hidden on pause, on sticker and hashtag clicks, and
 * whenever the grid asks for it.
 */
package com.velralia.app.fragments.main.search

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.R
import com.velralia.app.widgets.EmojisView
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.StickerSearchViewModel
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.emojisgrid.HashtagsRecyclerViewAdapter
import com.velralia.feature.emojisgrid.SelectedEmojisViewModel
import com.velralia.feature.stickerpacks.CreateStickerpackStickerSearchViewModel
import com.velralia.mira.Mira
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class StickerSearchFragment : MirrorFragment(), DIAware {

    /**
     * The DI container is taken from the nearest enclosing context, and the instance() delegates
     * below resolve against it.
     */
    override val di by closestDI()

    private val mira: Mira by instance()

    private val inputMethodManager: InputMethodManager by instance()

    private lateinit var searchView: SearchView

    private lateinit var emojisView: EmojisView

    private lateinit var noResultsView: LinearLayout

    private lateinit var imageViewNoResults: ImageView

    private lateinit var recyclerViewTags: RecyclerView

    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()

    /**
     * Holds the last text passed to the listener, so the code can tell when the first character is
     * typed into an empty field.
     */
    private var prevSearchQuery: String? = null

    private val queryTextListener = object : SearchView.OnQueryTextListener {
        // Returning true marks submit as handled, so the SearchView does not run its own submit
        // action; results already follow each text change.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Log first user query
            if (newText != null && prevSearchQuery.isNullOrEmpty() && newText.length == 1) {
                mira.logEventSearchFieldBecameActive()
            }

            prevSearchQuery = newText

            viewModel.onQueryTextChange(newText)
            return true
        }
    }

    private val operationMode by lazy {
        // Requires an arguments bundle holding this key; a missing bundle or a missing value
        // throws on first access.
        requireArguments().getSerializable(Argument.OperationMode.value) as StickerClickOperationMode
    }

    private val searchQuery by lazy { requireArguments().getString(Argument.SearchQuery.value) }

    /**
     * Reads as null when the bundle lacks the key.
     */
    private val ignoreSuggestion by lazy { requireArguments().getString(Argument.IgnoreSuggestion.value) }

    /**
     * Created only in SELECT mode and scoped to this fragment; in SHARE mode it stays null, so
     * every ?. call on it does nothing.
     */
    private val viewModelSelectedStickers by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) ViewModelProvider(this, DIViewModelFactory(di)).get(
            SelectedEmojisViewModel::class.java) else null
    }

    /**
     * Scoped to the parent fragment, so the parent and this fragment share one instance;
     * requireParentFragment throws if no parent fragment hosts this one.
     */
    private val viewModelNavigation by lazy { ViewModelProvider(requireParentFragment(), DIViewModelFactory(di)).get(
        CreateStickerpackStickerSearchViewModel::class.java) }

    /**
     * The factory gets the query, ignore-suggestion and mode arguments, so the view model is built
     * from this fragment's bundle the first time it is accessed.
     */
    private val viewModel by viewModels<StickerSearchViewModel> {
        StickerSearchViewModel.Factory(
            di, searchQuery, ignoreSuggestion, operationMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set once in onCreate because the adapter field lives as long as the fragment, not just
        // its view. setQuery with submit true also fires onQueryTextChange, so a tapped hashtag
        // runs a search like typed text does.
        recyclerViewAdapterTags.setListener(object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                mira.logEventSearchShownStickersByKeyword(hashtag.name)
                searchView.setQuery(hashtag.name, true)
                hideKeyboard()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = with(inflater.context) {
        // Inside with(inflater.context), this@with is the inflater's Context, which the layout
        // manager and decoration below use.
        inflater.inflate(R.layout.fragment_sticker_search, container, false).apply {
            searchView = findViewById<SearchView>(R.id.fragment_sticker_search_view).apply {
                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                // When the fragment has no activity, a null component name is passed.
                setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
                setIconifiedByDefault(false)
            }

            findViewById<TextView>(R.id.fragment_sticker_search_cancel).setOnClickListener {
                // Tells the shared navigation view model first, then sends the dismiss result code
                // to the parent fragment.
                viewModelNavigation.cancelSearch()
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }

            noResultsView = findViewById(R.id.fragment_sticker_search_results_no_found)
            imageViewNoResults = findViewById(R.id.fragment_sticker_search_no_results_emoji)

            recyclerViewTags = findViewById<RecyclerView>(R.id.fragment_emoji_tag_search_tags_view).apply {
                layoutManager = LinearLayoutManager(
                    this@with, LinearLayoutManager.HORIZONTAL, false)
                adapter = recyclerViewAdapterTags
                addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(this@with))
            }

            emojisView = findViewById<EmojisView>(R.id.fragment_emoji_tag_search_emojis_view).apply {
                // Click and long click use the same handler, so in both modes a long press acts
                // like a tap.
                setListenerOnStickerClick { section, positionInSection, positionOnScreen, sticker ->
                    when (operationMode) {
                        StickerClickOperationMode.SHARE -> {
                            this@StickerSearchFragment.onStickerClick(sticker = sticker,
                                section = section,
                                positionInSection = positionInSection,
                                touchPosition = positionOnScreen)
                        }

                        StickerClickOperationMode.SELECT -> {
                            viewModelSelectedStickers?.selectSticker(sticker = sticker, hapticFeedback = true)
                        }
                    }
                }

                setListenerOnStickerLongClick { section, positionInSection, positionOnScreen, sticker ->
                    when (operationMode) {
                        StickerClickOperationMode.SHARE -> {
                            this@StickerSearchFragment.onStickerClick(sticker = sticker,
                                section = section,
                                positionInSection = positionInSection,
                                touchPosition = positionOnScreen)
                        }

                        StickerClickOperationMode.SELECT -> {
                            viewModelSelectedStickers?.selectSticker(sticker = sticker, hapticFeedback = true)
                        }
                    }
                }

                setListenerOnShouldHideKeyboard {
                    hideKeyboard()
                }
            }

            // The keyboard is requested while the view is being built; onResume asks again after
            // focusing the field.
            showKeyboard()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collected only in SELECT mode, so the grid's selection marks follow the selected ids.
        viewModelSelectedStickers?.selectedEmojiIdsLive?.collectLatestWhenResumed(viewLifecycleOwner,
            emojisView::setSelectedStickerIds)

        // Events are handled one by one with collect rather than latest. Collection restarts each
        // time the view resumes, so a startup query is applied once the views exist.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.eventsFlow.collect { event ->
                when (event) {
                    is StickerSearchViewModel.Event.SetStartupSearchQuery -> setStartupSearchQuery(event.query)
                }
            }
        }


        viewModel.stickersStateFlow.collectLatestWhenResumed(viewLifecycleOwner,
            ::setStickers)

        viewModel.hashtagsStateFlow.collectLatestWhenResumed(viewLifecycleOwner,
            ::setHashtags)

        // Nulls are dropped, so the no-results image stays as it is until the view model emits a
        // sticker.
        viewModel.stickerNoResultsStateFlow.filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner,
                ::setStickerForNoResultView)

        viewModel.hasPremiumSubscriptionFlow.collectWhenResumed(viewLifecycleOwner,
            emojisView::setHasPremium)
    }

    override fun onResume() {
        super.onResume()

        // The listener is attached here rather than in onCreateView, so text changes made before
        // the first resume never reach the view model or the first-query log.
        searchView.setOnQueryTextListener(queryTextListener)

        searchView.requestFocus()
        showKeyboard()
    }

    override fun onPause() {
        // Runs before super.onPause while the search view is still attached and has a window
        // token.
        hideKeyboard()

        super.onPause()
    }

    private fun showKeyboard() {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun hideKeyboard() {
        val windowToken = searchView.windowToken
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        // Clearing focus keeps the focused field from bringing the keyboard back.
        searchView.clearFocus()
    }

    private fun setStickers(stickers: List<Sticker>) {
        // An empty list hides the grid and shows the no-results panel; a non-empty list does the
        // reverse. The grid always receives the list.
        emojisView.visibility = if (stickers.isNotEmpty()) View.VISIBLE else View.GONE
        noResultsView.visibility = if (stickers.isNotEmpty()) View.GONE else View.VISIBLE
        emojisView.setStickersAll(stickers = stickers)
    }

    private fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewTags.visibility = if (hashtags.isEmpty()) View.GONE else View.VISIBLE
        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    private fun setStickerForNoResultView(sticker: Sticker) {
        // Glide.with(this) ties the request to this fragment's lifecycle, and dontAnimate shows
        // the image without a transition.
        Glide.with(this)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    private fun onStickerClick(
        sticker: Sticker,
        section: Int,
        positionInSection: Int,
        touchPosition: Point
    ) {
        // The keyboard is hidden before the result is posted, so it is down when the parent
        // reacts.
        hideKeyboard()

        val clickData = StickerGridClickData(
            sticker = sticker,
            section = section,
            positionInSection = positionInSection,
            touchPosition = touchPosition)

        // The click data goes into the bundle under the "clickData" key, and the parent finds it
        // under the StickerClick request key.
        setFragmentResult(RequestKey.StickerClick.value, bundleOf(RequestKeyStickerClickArguments.ClickData.value to clickData))
    }

    internal fun setStartupSearchQuery(searchQuery: String) {
        // Detaching the listener keeps this programmatic setQuery away from onQueryTextChange, so
        // nothing is logged, the view model gets no change and prevSearchQuery stays unchanged.
        // submit is false, so no search is submitted either.
        searchView.setOnQueryTextListener(null)
        searchView.setQuery(searchQuery, false)
        searchView.setOnQueryTextListener(queryTextListener)
    }

    companion object {
        // result codes
        const val RESULT_CODE_DISMISS = Activity.RESULT_FIRST_USER + 1

        /**
         * Always builds SHARE mode. searchQuery may be null, and IgnoreSuggestion is not set here.
         */
        fun newInstance(searchQuery: String?): StickerSearchFragment {
            return StickerSearchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(Argument.OperationMode.value, StickerClickOperationMode.SHARE)
                    putString(Argument.SearchQuery.value, searchQuery)
                }
            }
        }
    }

    enum class Argument(val value: String) {
        OperationMode("operation_mode"),
        SearchQuery("search_query"),
        IgnoreSuggestion("ignore_suggestion")
    }

    enum class RequestKey(val value: String) {
        /**
         * Prefixing the class's qualified name keeps this request key apart from other fragment
         * result keys.
         */
        StickerClick("${StickerSearchFragment::class.qualifiedName}.RequestKey.StickerClick")
    }

    enum class RequestKeyStickerClickArguments(val value: String) {
        ClickData("clickData")
    }
}
