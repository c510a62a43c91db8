/*
 * Shows a picker where the user chooses a sticker to place on a story over either an image or a
 * color background, and reports the choice back to the parent fragment through onActivityResult.
 * The arguments bundle goes to AddStickerToStoriesViewModel, whose LiveData feed the sticker
 * lists, the no-result sticker and the background drawable into the pager adapter and the story
 * view. A sticker click logs an analytics event and calls viewModel.shareStories; the view model's
 * event flow then comes back here and is turned into a result Intent. Search text goes to the view
 * model, while the bottom sheet, search focus and soft keyboard are kept in step with each other.
 */
package com.velralia.app.stories.fragments

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.velralia.app.stories.R
import com.velralia.app.stories.views.StoryConstructorView
import com.velralia.app.widgets.EmojisView
import com.velralia.app.widgets.NoResultView
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.StickerSearchViewModel
import com.velralia.core.coroutines.collect
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.lifecycle.observe
import com.velralia.mira.Mira

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class AddStickerToStoriesFragment : MirrorFragment(), DIAware {

    companion object {

        /**
         * Sent as resultCode to parentFragment.onActivityResult: DISMISS comes with null data from
         * the cancel button, and SHARE_STORIES comes with an Intent holding the sticker plus one
         * background extra.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_SHARE_STORIES = 2

        /**
         * Keys of the result Intent; the parent finds either EXTRA_IMAGE (a Uri) or EXTRA_COLOR
         * (an integer list), never both, plus EXTRA_STICKER.
         */
        const val EXTRA_IMAGE = "image"
        const val EXTRA_COLOR = "color"
        const val EXTRA_STICKER = "sticker"

        /**
         * Argument keys; each newInstance overload fills exactly one of them, and the whole bundle
         * is handed to the view model factory.
         */
        const val ARGUMENT_IMAGE = "image"
        const val ARGUMENT_COLOR = "color"

        /**
         * Page positions in the pager; instantiateItem maps them to pages, and they are also the
         * third argument passed to listenerEmojiClicked.
         */
        const val TAB_MEMOJI = 0
        const val TAB_FRIENDMOJI = 1

        /**
         * Column count given to both EmojisView grids.
         */
        const val STICKERS_IN_ROW = 3

        fun newInstance(imageUri: Uri): AddStickerToStoriesFragment {
            val args = Bundle()
            args.putParcelable(ARGUMENT_IMAGE, imageUri)
            return AddStickerToStoriesFragment().apply {
                arguments = args
            }
        }

        fun newInstance(colorsList: ArrayList<Int>): AddStickerToStoriesFragment {
            val args = Bundle()
            args.putIntegerArrayList(ARGUMENT_COLOR, colorsList)
            return AddStickerToStoriesFragment().apply {
                arguments = args
            }
        }

    }

    /**
     * Assigned in onViewCreated; onResume, onPause and hideKeyboard read these, so using them
     * before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var storyConstructor: StoryConstructorView
    private lateinit var containerLayout: LinearLayout
    private lateinit var bottomLayout: NestedScrollView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var searchView: SearchView
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: EmojisViewPagerApplicationAdapter

    override val di: DI by di()

    /**
     * The factory calls requireArguments, which throws if the fragment was not built through one
     * of the newInstance overloads.
     */
    private val viewModel: AddStickerToStoriesViewModel by viewModels {
        AddStickerToStoriesViewModel.Factory(di, requireArguments())
    }

    private val mira: Mira by instance()

    /**
     * Lazy so requireContext runs only once the fragment is attached.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Only hasPremiumSubscriptionFlow is read from this view model here; it is scoped to this
     * fragment through ViewModelProvider(this).
     */
    private val viewModelStickerSearch: StickerSearchViewModel by lazy {
        ViewModelProvider(
            this,
            StickerSearchViewModel.Factory(
                di,
                "",
                StickerClickOperationMode.SHARE
            )
        ).get(StickerSearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_add_sticker_to_stories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        storyConstructor = view.findViewById(R.id.storyConstructor)

        // If there is no parent fragment, the dismiss result goes nowhere and nothing else
        // happens.
        view.findViewById<ImageButton>(R.id.fragment_add_sticker_to_stories_cancel_btn).apply {
            setOnClickListener {
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
        }

        containerLayout = view.findViewById(R.id.containerLayout)

        bottomLayout = view.findViewById(R.id.fragment_add_sticker_to_stories_bottom_sheet)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout)
        // Collapsing the sheet hides the keyboard, because the search field inside it is no longer
        // in view.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        viewPager = view.findViewById(R.id.fragment_add_sticker_to_stories_view_pager)
        viewPagerAdapter = EmojisViewPagerApplicationAdapter(requireContext())
        viewPager.adapter = viewPagerAdapter

        // Nested scrolling is turned off for the pager, through the View property from Lollipop on
        // and through ViewCompat below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.isNestedScrollingEnabled = false
        } else {
            ViewCompat.setNestedScrollingEnabled(viewPager, false)
        }

        view.findViewById<TabLayout>(R.id.fragment_add_sticker_to_stories_pager_tabs).apply {
            setupWithViewPager(viewPager, true)
        }

        // The tab argument is ignored; the sticker's index in its grid is logged as mojiId, and
        // the target network is always INSTAGRAM. Logging happens before shareStories, so it is
        // recorded whatever the view model then emits.
        viewPagerAdapter.setEmojiClickedListener { index, sticker, _ ->
            val emotion = sticker.emoji.emotion
            val isFriendMoji = sticker.emoji.isFriendmoji
            val socialNetwork = ShareTargetPackageName.INSTAGRAM
            val mojiId = index
            val language = sticker.emoji.language

            mira.logEventAddStoryStickerSelected(emotion, isFriendMoji, socialNetwork.packageName, mojiId, language)

            viewModel.shareStories(sticker)
        }

        searchView = view.findViewById(R.id.fragment_add_sticker_to_stories_search_view)
        val searchManager = requireContext().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()?.componentName))

        // Premium state is pushed to both grids each time the flow emits while the view lifecycle
        // is active.
        viewModelStickerSearch.hasPremiumSubscriptionFlow.collect(viewLifecycleOwner.lifecycle) {
            viewPagerAdapter.setHasSubscription(it)
        }

        // All four observers are tied to viewLifecycleOwner, so updates stop arriving once the
        // view is destroyed.
        viewModel.friendmojiStickersLive.observe(viewLifecycleOwner, ::setFriendmojiStickersAll)
        viewModel.memojiStickersLive.observe(viewLifecycleOwner, ::setMemojiStickersAll)
        viewModel.backgroundDrawableLive.observe(viewLifecycleOwner, ::setBackgroundDrawable)
        viewModel.stickerNoResultLive.observe(viewLifecycleOwner, ::setStickerForNoResultView)

        // Each event carries the chosen sticker and its background type, which picks the matching
        // shareStories overload.
        viewModel.eventsFlow.collect(viewLifecycleOwner) {
            when (it) {
                is AddStickerToStoriesViewModel.Event.ShareStoriesWithImageBackground -> shareStories(it.sticker, it.imageUri)
                is AddStickerToStoriesViewModel.Event.ShareStoriesWithColorBackground -> shareStories(it.sticker, it.colorList)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Listeners are set on every resume; each setter replaces the previous listener, so they
        // are not stacked.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Focus on the search field opens the sheet fully, so the results can be seen
                // above the keyboard.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            } else {
                hideKeyboard()
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning true marks the submit as handled, so SearchView does not run its default
            // action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change, including null or empty text, is forwarded to the view model.
                viewModel.onQueryTextChange(newText)
                return true
            }

        })
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause, so it does not stay up after the fragment
        // leaves the foreground.
        hideKeyboard()

        super.onPause()
    }

    /**
     * Uses the search view's window token; after hiding, focus moves to containerLayout, so the
     * search field has to gain focus again before the focus listener expands the sheet.
     */
    private fun hideKeyboard() {
        val token = searchView.windowToken
        inputMethodManager.hideSoftInputFromWindow(token, 0)

        containerLayout.requestFocus()
    }

    /**
     * Pass-through targets for the LiveData observers registered in onViewCreated.
     */
    private fun setMemojiStickersAll(stickers: List<Sticker>) {
        viewPagerAdapter.setStickersMemoji(stickers)
    }

    private fun setFriendmojiStickersAll(stickers: List<Sticker>) {
        viewPagerAdapter.setStickersFriendmoji(stickers)
    }

    private fun setStickerForNoResultView(sticker: Sticker) {
        viewPagerAdapter.setNoResultView(sticker)
    }
    private fun setBackgroundDrawable(drawable: Drawable) {
        storyConstructor.setStoryBackgroundDrawable(drawable)
    }

    /**
     * Both overloads send RESULT_CODE_SHARE_STORIES with the sticker; this one adds the color list
     * under EXTRA_COLOR, and the other adds the Uri under EXTRA_IMAGE.
     */
    private fun shareStories(sticker: Sticker, colorList: ArrayList<Int>) {
        val intent = Intent()
        intent.putExtra(EXTRA_COLOR, colorList)
        intent.putExtra(EXTRA_STICKER, sticker)

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE_STORIES, intent)
    }

    private fun shareStories(sticker: Sticker, imageUri: Uri) {
        val intent = Intent()
        intent.putExtra(EXTRA_IMAGE, imageUri)
        intent.putExtra(EXTRA_STICKER, sticker)

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE_STORIES, intent)
    }

    /**
     * Serves two fixed pages whose views are built once in the constructor and reused.
     * instantiateItem adds the same container again, destroyItem removes it, and no page view is
     * ever rebuilt.
     */
    class EmojisViewPagerApplicationAdapter(context: Context) : PagerAdapter() {

        /**
         * Each overlay is added to its FrameLayout after its grid, so when visible it is drawn on
         * top of the grid.
         */
        private val imageViewMemojiiNoResults = NoResultView(context)

        private val imageViewFriendmojiNoResults = NoResultView(context)

        /**
         * Remember whether the last list for each tab was empty, so instantiateItem can restore
         * overlay visibility when the page is added again.
         */
        private var memojiStickersEmpty = false

        private var friendmojiStickersEmpty = false

        private val emojisViewMemoji: EmojisView = EmojisView(context, STICKERS_IN_ROW).apply {
            // Click and long click report the same index, sticker and tab triple.
            setListenerOnStickerClick { _, index, _, sticker ->
                listenerEmojiClicked?.invoke(index, sticker, TAB_MEMOJI)
            }

            setListenerOnStickerLongClick { _, index, _, sticker ->
                listenerEmojiClicked?.invoke(index, sticker, TAB_MEMOJI)
            }
        }

        private val emojisViewFriendmoji: EmojisView = EmojisView(context, STICKERS_IN_ROW).apply {
            setListenerOnStickerClick { _, index, _, sticker ->
                listenerEmojiClicked?.invoke(index, sticker, TAB_FRIENDMOJI)
            }

            setListenerOnStickerLongClick { _, index, _, sticker ->
                listenerEmojiClicked?.invoke(index, sticker, TAB_FRIENDMOJI)
            }
        }

        private val emojisViewMemojiContainer = FrameLayout(context).apply {
            addView(emojisViewMemoji, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))

            addView(imageViewMemojiiNoResults, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }

        private val emojisViewFriendmojiContainer = FrameLayout(context).apply {
            addView(emojisViewFriendmoji, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))

            addView(imageViewFriendmojiNoResults, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }

        /**
         * Null until setEmojiClickedListener runs; taps made before that are ignored through the
         * safe call.
         */
        var listenerEmojiClicked: ((Int, Sticker, Int) -> Unit)? = null

        override fun getCount(): Int {
            // Always two pages: memoji and friendmoji.
            return 2
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return when (position) {
                TAB_MEMOJI -> {
                    // The overlay follows the last list passed to setStickersMemoji.
                    imageViewMemojiiNoResults.visibility = if (memojiStickersEmpty) View.VISIBLE else View.GONE

                    // Index 0 places the page beneath any views the pager already holds.
                    container.addView(emojisViewMemojiContainer, 0, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                    emojisViewMemojiContainer
                }

                TAB_FRIENDMOJI -> {
                    imageViewFriendmojiNoResults.visibility = if (friendmojiStickersEmpty) View.VISIBLE else View.GONE

                    container.addView(emojisViewFriendmojiContainer, 0, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                    emojisViewFriendmojiContainer
                }

                else -> {
                    // Any position other than 0 or 1 throws, since getCount allows only those two.
                    throw IllegalArgumentException("Wrong item index: $position.")
                }
            }

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The object is the container returned by instantiateItem, so the cast to View holds.
            container.removeView(`object` as View)
        }

        /**
         * Both grids get the same premium flag.
         */
        fun setHasSubscription(hasSubscription: Boolean) {
            emojisViewMemoji.setHasPremium(hasSubscription)
            emojisViewFriendmoji.setHasPremium(hasSubscription)
        }

        fun setStickersMemoji(stickers: List<Sticker>) {
            // For example, an empty list sets the flag to true and shows the overlay, while a list
            // of five stickers hides it; the flag and the visibility are always set together.
            memojiStickersEmpty = stickers.isEmpty()
            imageViewMemojiiNoResults.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE

            emojisViewMemoji.setStickersAll(stickers)
        }

        fun setStickersFriendmoji(stickers: List<Sticker>) {
            friendmojiStickersEmpty = stickers.isEmpty()
            imageViewFriendmojiNoResults.visibility =  if (stickers.size > 0) View.GONE else View.VISIBLE

            emojisViewFriendmoji.setStickersAll(stickers)
        }

        fun setEmojiClickedListener(listener: (Int, Sticker, Int) -> Unit) {
            listenerEmojiClicked = listener
        }

        /**
         * The same no-result sticker is shown on both tabs.
         */
        fun setNoResultView(sticker: Sticker) {
            imageViewMemojiiNoResults.setNoResultSticker(sticker)
            imageViewFriendmojiNoResults.setNoResultSticker(sticker)
        }
    }

}
