/*
 * A keyboard panel that starts on a grid of hashtag suggestions with a search field, then stacks
 * full-size emoji pages on top as the user navigates. Each page is built by the private
 * onEmojiSuggestionClick and added as a new child, so pages pile up and each back button removes
 * only its own page. The public navigate methods open either a suggestion page, optionally with
 * extra tag chips, or a no-result page for a query. Tapping the search field only notifies
 * listener, which must handle switching to search mode.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.graphics.Color
import android.support.v4.os.ConfigurationCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.GlideApp
import com.velralia.app.EmojiShareListener
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.data.EmojiSuggestion
import com.velralia.app.data.EmojiSuggestionRepository
import com.velralia.app.data.FriendmojiRepository
import com.velralia.app.data.LocalizedEmoji
import com.velralia.app.data.StickerRepository
import com.velralia.app.fragments.main.EmojiTagSearchFragment
import com.velralia.app.views.EmojisViewPager
import com.velralia.app.views.main.emojis.EmojisView
import com.velralia.app.views.main.tags.EmojiSuggestionGridView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class KeyboardSuggestionsGridNavigationView : FrameLayout {
    var listener: Listener? = null
    /**
     * This is read when a page is built, so pages already on screen keep the value they were
     * given.
     */
    var listenerEmojiShare: EmojiShareListener? = null

    /**
     * Only a code constructor exists, so this view must be created programmatically rather than
     * inflated from XML.
     */
    constructor(context: Context) : super(context) {
        // Click handlers reach this view only through a weak reference, so they do nothing once
        // the view has been collected.
        val weakSelf = WeakReference(this)

        // The layout is inflated with no parent, so its root's layout attributes are not applied
        // and FrameLayout's default params are used when it is added.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_keyboard_suggestion_grid_navigation, null)

        val viewEditText = view.findViewById<EditText>(R.id.view_keyboard_suggestion_grid_navigation_search)
        viewEditText.setOnClickListener {
            weakSelf.get()?.listener?.onEnableSearchMode()
        }

        val viewGrid = view.findViewById<EmojiSuggestionGridView>(R.id.view_keyboard_suggestion_grid_navigation_grid_view)
        // The grid is filled once, at construction, from the repository's hashtags.
        viewGrid.setSuggestions(EmojiSuggestionRepository.getInstance(context).selectHashtags())
        viewGrid.setOnSuggestionClickListener { suggestion ->
            MirrorAnalytics.logEventSearchShownStickersByHashtag(suggestion.name)

            // The hashtag is logged first, then its page opens with no extra tags.
            weakSelf.get()?.onEmojiSuggestionClick(suggestion)
        }

        this.addView(view)
    }

    internal fun onEmojiSuggestionClick(suggestion: EmojiSuggestion) {
        onEmojiSuggestionClick(null, suggestion, emptyList())
    }

    /**
     * Builds one page and stacks it above everything already shown. A null suggestion means no
     * result: the no-result view is shown, the header shows query in black, and the emoji grid is
     * left unconfigured. Otherwise the header uses the suggestion's name and colour.
     */
    private fun onEmojiSuggestionClick(query: String?, suggestion: EmojiSuggestion?, emojiSuggestionsAdditional: List<EmojiSuggestion>) {
        val weakSelf = WeakReference(this)

        val viewEmojisWithToolbar = LayoutInflater.from(context)
                .inflate(R.layout.view_keyboard_emojis_view_with_toolbar, null)

        viewEmojisWithToolbar.findViewById<View>(R.id.view_keyboard_emojis_view_with_toolbar_no_result_view)
                .visibility = if (suggestion == null) View.VISIBLE else View.GONE
        val imageViewNoResults = viewEmojisWithToolbar.findViewById<ImageView>(R.id.view_keyboard_emojis_view_with_toolbar_imageview_no_result)

        // The no-result image loads on every page, even when it stays hidden. The emoji is paired
        // with the device's first locale and delivered on the main thread, and a failure leaves
        // the image empty.
        StickerRepository.getInstance(context)
                .getEmojiWithEmotion("ugh")
                .map {
                    LocalizedEmoji(it, ConfigurationCompat.getLocales(resources.configuration).get(0))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    GlideApp.with(context)
                            .load(it)
                            .dontAnimate()
                            .into(imageViewNoResults)
                }, {
                    // No op
                })

        // This is true only when exactly one friendmoji exists; zero or several give false.
        val shouldDisplayAllFriendmojis = FriendmojiRepository.getInstance(context).friendmojisCount == 1

        val buttonBack = viewEmojisWithToolbar.findViewById<ImageButton>(R.id.view_keyboard_emojis_view_with_toolbar_back_button)
        // Back removes only this page, which reveals the layer beneath it.
        buttonBack.setOnClickListener {
            weakSelf.get()?.removeView(viewEmojisWithToolbar)
        }

        val textViewHeader = viewEmojisWithToolbar.findViewById<TextView>(R.id.view_keyboard_emojis_view_with_toolbar_header)
        textViewHeader.text = if (suggestion != null) suggestion.name else query
        textViewHeader.setTextColor(if (suggestion != null) suggestion.color else Color.BLACK)

        val recyclerViewAdapterTags = EmojiTagSearchFragment.TagsRecyclerViewAdapter(context, emojiSuggestionsAdditional)
        // Tapping a tag logs it and opens another page above this one, with no extra tags.
        recyclerViewAdapterTags.setListenerOnSuggestionClicked { suggestion ->
            MirrorAnalytics.logEventSearchShownStickersByKeyword(suggestion.name)

            onEmojiSuggestionClick(suggestion)
        }

        val recyclerViewTags = viewEmojisWithToolbar.findViewById<RecyclerView>(R.id.view_keyboard_emojis_view_with_toolbar_tags_view)
        recyclerViewTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewTags.adapter = recyclerViewAdapterTags
        recyclerViewTags.addItemDecoration(EmojiTagSearchFragment.TagItemDecoration(context))

        // The tag strip is hidden when no additional suggestions were passed, as happens for
        // hashtag taps and no-result pages.
        recyclerViewTags.visibility = if (emojiSuggestionsAdditional.isNotEmpty()) View.VISIBLE else View.GONE

        if (suggestion != null) {
            val viewEmojis = viewEmojisWithToolbar.findViewById<EmojisView>(R.id.view_keyboard_emojis_view_with_toolbar_emojis_view)
            // The emoji grid is set up only for real suggestions: no recent section, the default
            // row size, and the share listener as it is at this moment.
            viewEmojis.setIsRecentSectionEnabled(false)
            viewEmojis.shouldDisplayAllFriendmojis = shouldDisplayAllFriendmojis
            viewEmojis.emojisInRow = EmojisViewPager.DEFAULT_EMOJIS_IN_ROW
            viewEmojis.emojiRepository = StickerRepository.getInstance(context)
            viewEmojis.setStyle(suggestion, null)
            viewEmojis.emojiShareListener = listenerEmojiShare
        }

        // MATCH_PARENT makes the page cover the whole panel, which hides the earlier layers.
        this.addView(viewEmojisWithToolbar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    interface Listener {
        fun onEnableSearchMode()
    }

    /**
     * Opens a suggestion page whose tag strip lists emojiSuggestionsAdditional.
     */
    fun navigateToSuggestion(emojiSuggestion: EmojiSuggestion, emojiSuggestionsAdditional: List<EmojiSuggestion>) {
        onEmojiSuggestionClick(null, emojiSuggestion, emojiSuggestionsAdditional)
    }

    /**
     * Opens a page titled with query that shows only the no-result view.
     */
    fun navigateToNoResult(query: String) {
        onEmojiSuggestionClick(query, null, emptyList())
    }
}
