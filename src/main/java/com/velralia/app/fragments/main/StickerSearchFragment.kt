/*
 * Shows a sticker search screen with a search field, a horizontal row of hashtags, and a grid of
 * matching stickers or a no-results view. Each edit of the query goes through queryTextListener to
 * the presenter, which sends results back through setStickers, setHashtags,
 * setStickerForNoResultView and setInitialSearchQuery. A sticker tap either hands a share intent
 * to the parent fragment's onActivityResult or marks the sticker in a selection view model shared
 * with a sticker-pack creation flow. Which of the two happens depends on the operation mode stored
 * in the arguments. The cancel button and a share both report to the parent with one of the two
 * result codes.
 */
package com.velralia.app.fragments.main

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.GlideApp
import com.velralia.app.R
import com.velralia.app.adapters.HashtagsRecyclerViewAdapter
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.fragments.MirrorFragment
import com.velralia.app.fragments.requireArguments
import com.velralia.app.fragments.main.stickerpacks.CreateStickerpackNavHostFragment
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.core.IntentUtils
import com.velralia.core.data.Category
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.mira.Mira

import io.reactivex.disposables.CompositeDisposable

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class StickerSearchFragment : MirrorFragment(), StickerSearchMvpView, KodeinAware {

    companion object {
        private const val ARGUMENT_OPERATION_MODE = "operation_mode"
        private const val ARGUMENT_SEARCH_QUERY = "search_query"

        const val RESULT_CODE_SHARE = 1
        const val RESULT_CODE_DISMISS = 2

        /**
         * Builds the fragment with only a click mode in its arguments, so searchQuery reads as
         * null and the presenter starts without a query.
         */
        fun newInstance(operationMode: StickerClickOperationMode = StickerClickOperationMode.SHARE): StickerSearchFragment {
            val f = StickerSearchFragment()

            val arguments = Bundle()
            arguments.putSerializable(ARGUMENT_OPERATION_MODE, operationMode)
            f.arguments = arguments

            return f
        }

        /**
         * Always uses SHARE mode and stores the query, which may be null; the presenter receives
         * it through providePresenter.
         */
        fun newInstance(searchQuery: String?): StickerSearchFragment {
            val f = StickerSearchFragment()

            val arguments = Bundle()
            arguments.putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            arguments.putString(ARGUMENT_SEARCH_QUERY, searchQuery)
            f.arguments = arguments

            return f
        }
    }

    override val kodein: Kodein by kodein()

    private val mira: Mira by instance()
    private val inputMethodManager: InputMethodManager by instance()

    /**
     * Read lazily from the arguments that newInstance sets. A bundle without this key makes the
     * cast fail on first use, and providePresenter is that first use.
     */
    private val operationMode: StickerClickOperationMode by lazy { requireArguments().getSerializable(ARGUMENT_OPERATION_MODE) as StickerClickOperationMode }
    private val searchQuery: String? by lazy { requireArguments().getString(ARGUMENT_SEARCH_QUERY) }

    @InjectPresenter
    lateinit var presenter: StickerSearchMvpPresenter

    /**
     * Runs when the presenter is created, so operationMode and searchQuery must already be in the
     * arguments by then.
     */
    @ProvidePresenter
    fun providePresenter(): StickerSearchMvpPresenter =
            StickerSearchMvpPresenter(requireContext(), operationMode, searchQuery)

    /**
     * Last text seen by queryTextListener, kept only to detect the first character typed into an
     * empty field.
     */
    private var prevSearchQuery: String? = null

    private lateinit var searchView: SearchView
    private lateinit var emojisView: EmojisView
    private lateinit var recyclerViewTags: RecyclerView
    private lateinit var imageViewNoResults: ImageView
    private lateinit var noResultsView: LinearLayout
    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()

    private val queryTextListener = object: SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            if (newText != null) {
                // Typing the first character into an empty field counts as activating the search
                prevSearchQuery.let {
                    // The event fires when the previous text is null or empty and newText is "c".
                    // It does not fire when going back from "ca" to "c", because the previous text
                    // was not empty. Pasting "ab" into an empty field does not fire it either,
                    // because the length is 2.
                    if ((it == null || it.isEmpty()) && newText.length == 1) {
                        MirrorAnalytics.logEventSearchFieldBecameActive()
                    }
                }
            }

            prevSearchQuery = newText

            presenter.onQueryTextChange(newText)
            return true
        }

        // Submitting only consumes the event; searching already follows every text change.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return true
        }
    }

    private val disposeBag = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recyclerViewAdapterTags.listener = object : HashtagsRecyclerViewAdapter.Listener {
            override fun onHashtagClick(hashtag: Hashtag) {
                // While hashtags are displayed, only Category items are logged, by id; otherwise
                // the tapped item's name is logged as a keyword.
                if (presenter.isHashtagsDisplayed) {
                    if (hashtag is Category) {
                        mira.logEventSearchShownStickersByCategoryId(hashtag.id)
                    }
                } else {
                    MirrorAnalytics.logEventSearchShownStickersByKeyword(hashtag.name)
                }

                // Putting the name into the field fires onQueryTextChange, so the presenter
                // searches for it just like typed text.
                searchView.setQuery(hashtag.name, true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val view = inflater.inflate(R.layout.fragment_sticker_search, container, false)

        searchView = view.findViewById(R.id.fragment_sticker_search_view)
        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchView.setIconifiedByDefault(false)

        // Tells the navigation view model to cancel, then reports RESULT_CODE_DISMISS with no data
        // to the parent, if the parent is a Fragment.
        view.findViewById<TextView>(R.id.fragment_sticker_search_cancel).setOnClickListener {
            viewModelNavigation.cancelSearch()

            (parentFragment as? Fragment)?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
        }

        noResultsView = view.findViewById(R.id.fragment_sticker_search_results_no_found)
        imageViewNoResults = view.findViewById(R.id.fragment_sticker_search_no_results_emoji)

        recyclerViewTags = view.findViewById(R.id.fragment_emoji_tag_search_tags_view)
        recyclerViewTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewTags.adapter = recyclerViewAdapterTags
        recyclerViewTags.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))

        emojisView = view.findViewById<EmojisView>(R.id.fragment_emoji_tag_search_emojis_view).apply {
            // Tap and long press behave the same. In SHARE mode they open the share path. In
            // SELECT mode they mark the sticker, which does nothing when there is no
            // CreateStickerpackNavHostFragment ancestor.
            setListenerOnStickerClick { section, positionInSection, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        openShareDialog(section, positionInSection, touchPosition, sticker)
                    }
                    StickerClickOperationMode.SELECT -> {
                        viewModelSelectedStickers?.selectSticker(sticker, true)
                    }
                }
            }

            setListenerOnStickerLongClick { section, positionInSection, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        openShareDialog(section, positionInSection, touchPosition, sticker)
                    }
                    StickerClickOperationMode.SELECT -> {
                        viewModelSelectedStickers?.selectSticker(sticker, true)
                    }
                }
            }

            setListenerOnShouldHideKeyboard { hideKeyboard() }

            // Each sticker shown is logged with its position in its section under the search
            // results source.
            setListenerOnStickerDisplayed { _, positionInSection, sticker ->
                MirrorAnalytics.logStickerEvent(
                    positionInSection,
                    "app.searchResults",
                    sticker
                )
            }
        }

        // Opens the keyboard as soon as the view is built; onResume opens it again after focusing
        // the field.
        showKeyboard()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The owner hands over the view's lifecycle, so updates stop when the view is destroyed
        // and never reach a stale emojisView. Nothing is observed when there is no selection view
        // model.
        viewModelSelectedStickers?.selectedEmojiIdsLive?.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer {
            emojisView.setSelectedStickerIds(it)
        })
    }

    /**
     * Hides the keyboard first, then hands the click data as an intent with RESULT_CODE_SHARE to
     * the parent's onActivityResult; this fragment does no sharing itself.
     */
    private fun openShareDialog(section: Int, positionInSection: Int, touchPosition: Point, sticker: Sticker) {
        hideKeyboard()
        val intent = IntentUtils.createClickIntent(section, positionInSection, touchPosition, sticker)
        (parentFragment as? Fragment)?.onActivityResult(
            parentRequestCode,
            RESULT_CODE_SHARE,
            intent
        )
    }

    /**
     * Scoped to the CreateStickerpackNavHostFragment ancestor, so selections made here are the
     * ones that flow reads. It is null when findParentFragment finds no such ancestor.
     */
    private val viewModelSelectedStickers: SelectedEmojisViewModel? by lazy {
        val parent = findParentFragment(CreateStickerpackNavHostFragment::class.java)
        if (parent != null) {
            ViewModelProviders.of(parent, KodeinViewModelFactory(kodein)).get(SelectedEmojisViewModel::class.java)
        } else null
    }

    /**
     * Scoped to the direct parent fragment; the !! means the first access, from the cancel button,
     * needs this fragment to have a parent.
     */
    private val viewModelNavigation by lazy {
        ViewModelProviders.of(parentFragment!!, KodeinViewModelFactory(kodein))[StickerSearchNavigationViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()

        // The listener is attached only from onResume, so text changes before the first resume
        // reach neither the presenter nor analytics.
        searchView.setOnQueryTextListener(queryTextListener)

        searchView.requestFocus()
        showKeyboard()
    }

    override fun onPause() {
        // Closes the keyboard and drops focus from the search field each time the fragment leaves
        // the foreground.
        hideKeyboard()

        super.onPause()
    }

    override fun onDestroy() {
        disposeBag.dispose()

        super.onDestroy()
    }

    private fun showKeyboard() {
        // toggleSoftInput flips the keyboard state rather than only opening it, so a call while
        // the keyboard is already shown can close it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun hideKeyboard() {
        // Uses the search field's window token to close the keyboard, then clears the field's
        // focus.
        searchView.windowToken.let {
            inputMethodManager.hideSoftInputFromWindow(it, 0)
        }
        searchView.clearFocus()
    }

    override fun setStickers(stickers: List<Sticker>) {
        // An empty list swaps the grid for the no-results view. The empty list is still passed on,
        // which clears the grid.
        emojisView.visibility = if (stickers.isNotEmpty()) View.VISIBLE else View.GONE
        noResultsView.visibility = if (stickers.isNotEmpty()) View.GONE else View.VISIBLE

        emojisView.setStickersAll(stickers)
    }

    override fun setHashtags(hashtags: List<Hashtag>) {
        // The tag row is hidden whenever the presenter sends no hashtags.
        recyclerViewTags.visibility = if (hashtags.isEmpty()) View.GONE else View.VISIBLE

        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    override fun setStickerForNoResultView(sticker: Sticker) {
        // Loads the sticker into the no-results image with animation turned off.
        GlideApp
            .with(this)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    override fun setInitialSearchQuery(searchQuery: String?) {
        // Detaching the listener while setting the text keeps this query out of
        // presenter.onQueryTextChange, the analytics check and prevSearchQuery. Passing false also
        // skips submit.
        searchView.setOnQueryTextListener(null)
        searchView.setQuery(searchQuery, false)
        searchView.setOnQueryTextListener(queryTextListener)
    }
}
