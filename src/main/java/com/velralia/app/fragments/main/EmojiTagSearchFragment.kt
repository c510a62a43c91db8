/*
 * Provides a tag search page: a search field placed in the parent fragment's toolbar filters a
 * horizontal list of emoji suggestions, and an emoji grid shows stickers for the filtered
 * suggestions. Typed or submitted text goes to the adapter's query setter, which refilters and
 * animates the list, and the same filtered suggestions then restyle the EmojisView. Picking a
 * suggestion or sharing a sticker is reported to the parent by calling its onActivityResult with
 * parentRequestCode, a result code and an Intent of extras. The parent must be an
 * EmojiTagsNavigationFragment, which supplies the toolbar and the view pager selection state.
 * Between onResume and onPause the search view sits in that toolbar and an "action_emojis_updated"
 * local broadcast reloads the data.
 */
package com.velralia.app.fragments.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.ActionBar
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.velralia.app.EmojiShareListener
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.data.EmojiSuggestion
import com.velralia.app.data.EmojiSuggestionRepository
import com.velralia.app.data.Sticker
import com.velralia.app.data.StickerRepository
import com.velralia.app.fragments.MirrorFragment
import com.velralia.app.views.EmojisViewPager
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.app.views.main.tags.EmojiSearchRecyclerItemView

import java.lang.ref.WeakReference

class EmojiTagSearchFragment : MirrorFragment() {

    companion object {
        /**
         * Result codes tell the parent which Intent it got: 1 carries a sticker to share, 2
         * carries a suggestion to show.
         */
        @JvmStatic
        val RESULT_CODE_SHARE = 1
        @JvmStatic
        val RESULT_CODE_DISPLAY_SUGGESTION = 2

        /**
         * Extra key for a tag id; this fragment writes only EXTRA_SUGGESTION_ID and the
         * EmojisGridFragment extras.
         */
        @JvmStatic
        val EXTRA_TAG_ID = "tag_id"
        @JvmStatic
        val EXTRA_SUGGESTION_ID = "suggestion_id"

        @JvmStatic
        fun newInstance() =
                EmojiTagSearchFragment()
    }

    private lateinit var emojisView: EmojisView

    private var isSelectedInViewPager = false

    /**
     * The broadcast receiver and the share listener reach the fragment through this reference, so
     * their calls do nothing once the fragment has been collected.
     */
    private val weakThis = WeakReference(this)

    private val broadcastReceiverTagsUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            weakThis.get()?.reloadData()
        }
    }

    /**
     * Lazy because it needs an attached context; its first use is in onResume.
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(context!!)
    }

    private val searchViewManager: SearchViewManager by lazy {
        SearchViewManager(context!!, supportActionBar)
    }

    /**
     * Built on first access, which is in onCreate, so suggestions are read from the repository
     * once per fragment instance; the adapter and its query outlive view recreation.
     */
    private val recyclerViewAdapterTags: TagsRecyclerViewAdapter by lazy {
        val suggestions = EmojiSuggestionRepository.getInstance(context!!).selectSuggestions()
        TagsRecyclerViewAdapter(context!!, suggestions)
    }

    private val inputMethodManager: InputMethodManager by lazy {
        context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Inflates the search view with no parent so the fragment can add it to the parent's toolbar
     * in onResume and remove it in onPause.
     */
    private class SearchViewManager(context: Context, private val supportActionBar: ActionBar?) {
        private val inputMethodManager: InputMethodManager
        val searchView: SearchView

        init {
            inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            searchView = LayoutInflater.from(context).inflate(R.layout.view_search_fragment_emojis, null) as SearchView
        }

        fun showKeyboard() {
            // Focus first, then show the keyboard on the next frame once the focused view is known
            searchView.post {
                searchView.requestFocus()
                searchView.post {
                    inputMethodManager.showSoftInput(searchView.findFocus(), InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * Gives each tag horizontal margins: outer spacing before the first and after the last tag,
     * between spacing elsewhere. Two neighbours each add the between spacing, so the gap between
     * them is twice that value.
     */
    class TagItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val horizontalSpacingBetweenItems: Int
        private val horizontalSpacingFirstAndLastItems: Int

        init {
            horizontalSpacingBetweenItems = context.getResources()
                    .getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_between_items)
            horizontalSpacingFirstAndLastItems = context.getResources()
                    .getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_first_last_items)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = parent.adapter.itemCount
            val itemPosition = parent.getChildAdapterPosition(view)
            // With a single tag, position 0 matches first, so it gets outer spacing on the left
            // and between spacing on the right.
            if (itemPosition == 0) {
                outRect.set(horizontalSpacingFirstAndLastItems, 0, horizontalSpacingBetweenItems, 0)
            } else if (itemPosition == itemCount - 1) {
                outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingFirstAndLastItems, 0)
            } else {
                outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingBetweenItems, 0)
            }
        }
    }

    /**
     * Clicks are ignored until setSuggestion has run; the holder is recycled, so each bind
     * replaces the stored suggestion that a click reports.
     */
    private class SuggestionViewHolder(private val suggestionItemView: EmojiSearchRecyclerItemView) : RecyclerView.ViewHolder(suggestionItemView) {

        var listenerOnSuggestionClicked: ((EmojiSuggestion) -> Unit)? = null

        private var suggestion: EmojiSuggestion? = null

        init {
            suggestionItemView.setOnClickListener {
                suggestion?.let { listenerOnSuggestionClicked?.invoke(it) }
            }
        }

        fun setSuggestion(suggestion: EmojiSuggestion) {
            this.suggestion = suggestion

            suggestionItemView.setSuggestion(suggestion)
        }
    }

    /**
     * Keeps a fixed, deduplicated and sorted list of all suggestions and a filtered view of it
     * that the query setter replaces.
     */
    class TagsRecyclerViewAdapter(context: Context, private val suggestions: List<EmojiSuggestion>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            @JvmStatic
            val ITEM_TYPE_SUGGESTION = 1
        }

        var listenerOnSuggestionClicked: ((EmojiSuggestion) -> Unit)? = null

        private val itemsAll: List<TagsRecyclerViewAdapterItemSuggestion>
        private var itemsFiltered: List<TagsRecyclerViewAdapterItemSuggestion>
        private val viewHeight: Int

        init {
            // distinctBy keeps the first suggestion for each id, then ids are sorted as strings:
            // ids "b", "a", "b" give "a", "b", and "10" sorts before "9". Unique ids keep the
            // DiffUtil matching by id unambiguous.
            itemsAll = suggestions.map { TagsRecyclerViewAdapterItemSuggestion(it) }.distinctBy { it.id }.sortedBy { it.id }

            itemsFiltered = itemsAll

            viewHeight = context.resources
                    .getDimensionPixelSize(R.dimen.tag_search_recycler_view_item_height)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                ITEM_TYPE_SUGGESTION -> {
                    val suggestion = itemsFiltered[position].suggestion

                    (holder as SuggestionViewHolder).setSuggestion(suggestion)
                }
            }
        }

        override fun getItemCount(): Int {
            return itemsFiltered.size
        }

        override fun getItemViewType(position: Int): Int {
            when (itemsFiltered[position]) {
                is TagsRecyclerViewAdapterItemSuggestion -> return ITEM_TYPE_SUGGESTION
                else -> throw IllegalArgumentException("Wrong item type")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                ITEM_TYPE_SUGGESTION -> {
                    val context = parent.context
                    val view = EmojiSearchRecyclerItemView(context)
                    // Width follows the tag's content and height fills the horizontal list.
                    view.setLayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT))

                    val viewHolder = SuggestionViewHolder(view)

                    // Reads the adapter's listener at click time, so a listener set after holders
                    // exist, as in onCreate, still applies.
                    viewHolder.listenerOnSuggestionClicked = {
                        listenerOnSuggestionClicked?.invoke(it)
                    }

                    return viewHolder
                }
            }

            throw IllegalArgumentException("Wrong item type")
        }

        /**
         * Reassigning the query reruns the setter, reapplying the current filter; itemsAll is
         * fixed at construction, so this does not fetch new suggestions.
         */
        fun reloadData() {
            query = query
        }

        var query: String? = null
            set(query) {
                field = query

                val itemsFilteredOld = itemsFiltered
                val itemsFilteredNew = when {
                    // Null or empty text shows every suggestion; otherwise a name matches if it
                    // contains the query in any case, so "Cat" matches "Happy cat".
                    query == null || query.isEmpty() -> itemsAll
                    else -> itemsAll.filter { it.value.toLowerCase().contains(query.toLowerCase(), ignoreCase = true) }
                }

                // The diff is computed against the old list before itemsFiltered is replaced, and
                // dispatched after, so the rebinds it triggers read the new list.
                val diffResult = DiffUtil.calculateDiff(TagsRecyclerViewAdapterItemDiffUtilCallback(itemsFilteredOld, itemsFilteredNew))

                itemsFiltered = itemsFilteredNew

                diffResult.dispatchUpdatesTo(this)
            }

        fun getFilteredSuggestions(): List<EmojiSuggestion> {
            return itemsFiltered.filterIsInstance<TagsRecyclerViewAdapterItemSuggestion>().map { it.suggestion }
        }

        /**
         * Items are the same when their ids match and unchanged when their names match, so a
         * renamed suggestion is rebound in place.
         */
        private class TagsRecyclerViewAdapterItemDiffUtilCallback(private val itemsOld: List<TagsRecyclerViewAdapterItem>, private val itemsNew: List<TagsRecyclerViewAdapterItem>) : DiffUtil.Callback() {

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return itemsOld[oldItemPosition].id == itemsNew[newItemPosition].id
            }

            override fun getOldListSize(): Int {
                return itemsOld.size
            }

            override fun getNewListSize(): Int {
                return itemsNew.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return itemsOld[oldItemPosition].value == itemsNew[newItemPosition].value
            }
        }

        class TagsRecyclerViewAdapterItemSuggestion(val suggestion: EmojiSuggestion) : TagsRecyclerViewAdapterItem {

            override val id: String
                get() = suggestion.id

            override val value: String
                get() = suggestion.name
        }

        interface TagsRecyclerViewAdapterItem {
            val id: String
            val value: String
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs the chosen name and returns the suggestion id to the parent under
        // RESULT_CODE_DISPLAY_SUGGESTION.
        recyclerViewAdapterTags.listenerOnSuggestionClicked = {
            MirrorAnalytics.logEventSearchShownStickersByKeyword(it.name)

            val intent = Intent()
            intent.putExtra(EXTRA_SUGGESTION_ID, it.id)

            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION, intent)
        }

        // Both callbacks filter the tags and then restyle the grid, and both need emojisView,
        // which onCreateView assigns. An empty string is not null, so it restyles with all
        // suggestions; only null falls back to setStyle(null, null).
        searchViewManager.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                recyclerViewAdapterTags.query = query

                if (query != null) {
                    emojisView.setStyleWithSuggestions(recyclerViewAdapterTags.getFilteredSuggestions(), null)
                } else {
                    emojisView.setStyle(null, null)
                }

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                recyclerViewAdapterTags.query = newText

                if (newText != null) {
                    emojisView.setStyleWithSuggestions(recyclerViewAdapterTags.getFilteredSuggestions(), null)
                } else {
                    emojisView.setStyle(null, null)
                }

                return true
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context

        val v = inflater.inflate(R.layout.fragment_emoji_tag_search, container, false)

        val recyclerViewTags = v.findViewById(R.id.fragment_emoji_tag_search_tags_view) as RecyclerView
        recyclerViewTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewTags.adapter = recyclerViewAdapterTags
        recyclerViewTags.addItemDecoration(TagItemDecoration(context))

        emojisView = v.findViewById(R.id.fragment_emoji_tag_search_emojis_view) as EmojisView
        emojisView.setShouldDisplayAllFriendmojis(true)
        emojisView.setEmojisInRow(EmojisViewPager.DEFAULT_EMOJIS_IN_ROW_INAPP)
        emojisView.setEmojiRepository(StickerRepository.getInstance(context))

        // The adapter keeps its query across view recreation, so the new grid is styled to match
        // it.
        if (recyclerViewAdapterTags.query != null) {
            emojisView.setStyleWithSuggestions(recyclerViewAdapterTags.getFilteredSuggestions(), null)
        } else {
            emojisView.setStyle(null, null)
        }

        // Share and long click send the same result: RESULT_CODE_SHARE with the sticker id and
        // position under EmojisGridFragment's extra keys, after hiding the keyboard.
        emojisView.setEmojiShareListener(object : EmojiShareListener {

            private fun createIntent(sticker: Sticker, position: Int): Intent {
                val i = Intent()
                i.putExtra(EmojisGridFragment.EXTRA_EMOJI_ID, sticker.id)
                i.putExtra(EmojisGridFragment.EXTRA_EMOJI_POSITION, position)

                return i
            }

            override fun onEmojiShare(sticker: Sticker, position: Int) {
                weakThis.get()?.hideKeyboard()

                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, createIntent(sticker, position))
            }

            override fun onEmojiLongClick(sticker: Sticker, position: Int) {
                weakThis.get()?.hideKeyboard()

                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SHARE, createIntent(sticker, position))
            }
        })

        emojisView.setOnShouldHideKeyboardListener(object : EmojisView.OnShouldHideKeyboardListener {
            override fun onShouldHideKeyboard() {
                hideKeyboard()
            }
        })

        return v
    }

    private fun isSelectedInViewPager(): Boolean {
        // Throws ClassCastException unless the parent is an EmojiTagsNavigationFragment.
        return (parentFragment as EmojiTagsNavigationFragment).getIsSelectedInViewPager()
    }

    /**
     * Called from the broadcast receiver; refilters the tags and reloads the grid's emojis.
     */
    private fun reloadData() {
        recyclerViewAdapterTags.reloadData()
        emojisView.loadEmojis()
    }

    override fun onResume() {
        super.onResume()

        // Adds nothing when the parent is not an EmojiTagsNavigationFragment, since the toolbar is
        // then null.
        getToolbarTagSearch()?.addView(searchViewManager.searchView)

        // The keyboard opens only on the selected page, so a page resumed off screen does not take
        // input.
        if (isSelectedInViewPager()) {
            searchViewManager.showKeyboard()
        }

        localBroadcastManager.registerReceiver(broadcastReceiverTagsUpdated, IntentFilter("action_emojis_updated"))
    }

    override fun onPause() {
        // Undoes onResume. The keyboard is hidden before the search view leaves the toolbar, since
        // hiding uses that view's window token.
        localBroadcastManager.unregisterReceiver(broadcastReceiverTagsUpdated)

        hideKeyboard()

        getToolbarTagSearch()?.removeView(searchViewManager.searchView)

        super.onPause()
    }

    /**
     * Reads the parent's current selection state and shows or hides the keyboard to match.
     */
    fun onViewPagerSelectionChanged() {
        if (isSelectedInViewPager()) {
            onViewPagerPageSelected()
        } else {
            onViewPagerPageDeselected()
        }
    }

    private fun onViewPagerPageSelected() {
        searchViewManager.showKeyboard()
    }

    private fun onViewPagerPageDeselected() {
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchViewManager.searchView.windowToken, 0)
        // Clearing focus stops the search view from keeping focus after the keyboard closes.
        searchViewManager.searchView.clearFocus()
    }

    fun getToolbarTagSearch(): Toolbar? {
        val f = parentFragment
        // Returns the parent's toolbar only for an EmojiTagsNavigationFragment parent, and null
        // for any other parent or none.
        return if (f !is EmojiTagsNavigationFragment) null else f.getToolbar()
    }
}
