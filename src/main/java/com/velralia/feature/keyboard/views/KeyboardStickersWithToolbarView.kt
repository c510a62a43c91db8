/*
 * Shows a sticker grid under a toolbar with a back button and a header text on a coloured
 * background, plus a horizontal row of hashtag suggestions with a divider and a view shown when
 * there are no results. The owner pushes content in through the setters, and user actions go out
 * through a single Listener. Every handler wired in init reads that listener when it fires, so
 * setListener must be called before the user can tap anything. The stored source is attached to
 * each sticker share and long-click callback.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.feature.emojisgrid.HashtagsRecyclerViewAdapter
import com.velralia.feature.keyboard.R
import com.velralia.mira.MiraKeyboardStickerSharedSource

class KeyboardStickersWithToolbarView @JvmOverloads constructor(context: Context,
                                                                attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = 0,
                                                                defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Extends the hashtag adapter's listener, so the one object given to setListener also receives
     * the suggestion row's events.
     */
    interface Listener : HashtagsRecyclerViewAdapter.Listener {
        fun onStickerShare(
            sticker: Sticker,
            isRecent: Boolean,
            positionInSection: Int,
            source: MiraKeyboardStickerSharedSource
        )

        fun onStickerLongClick(
            sticker: Sticker,
            isRecent: Boolean,
            positionInSection: Int,
            source: MiraKeyboardStickerSharedSource,
            touchPoint: Point
        )

        fun onBackClick()
    }

    /**
     * lateinit, so a back tap, sticker tap or sticker long press before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener

    private val textViewHeader: TextView
    private val textViewBackground: View
    private val viewBackButton: View
    private val viewNoResult: View
    private val imageViewNoResult: ImageView
    private val viewDivider: View
    private val viewSuggestions: RecyclerView
    private val viewStickers: EmojisView

    private val recyclerViewSuggestionsAdapter: HashtagsRecyclerViewAdapter = HashtagsRecyclerViewAdapter()
    /**
     * Read when a click happens, not when handlers are wired, so a later setSharedSource applies
     * to all following clicks.
     */
    private var source = MiraKeyboardStickerSharedSource.SEARCH_STRING

    fun setStickers(sticker: List<Sticker>) {
        viewStickers.setStickersAll(sticker)
        // The no-result view is shown only for an empty list: 0 stickers gives VISIBLE, 3 gives
        // GONE.
        viewNoResult.visibility = if (0 < sticker.size) View.GONE else View.VISIBLE
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        recyclerViewSuggestionsAdapter.setHashtags(hashtags)
        // Needs more than one hashtag, so a single suggestion hides the row too: 1 gives hidden, 2
        // gives visible.
        setSuggestionVisibility(1 < hashtags.size)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
        recyclerViewSuggestionsAdapter.setListener(listener)
    }

    /**
     * Writes the same header as setTextHeader, so whichever is called last decides the text.
     */
    fun setHashtag(hashtag: Hashtag) {
        textViewHeader.text = hashtag.name
        textViewBackground.setBackgroundColor(hashtag.color)
    }

    fun setStickerNoResults(sticker: Sticker) {
        // dontAnimate skips Glide's transition when the image is placed into the no-result view.
        Glide.with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResult)
    }

    /**
     * The divider follows the suggestions row so it never shows without the row.
     */
    fun setSuggestionVisibility(visible: Boolean) {
        viewSuggestions.visibility = if (visible) View.VISIBLE else View.GONE

        viewDivider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTextHeader(query: String?) {
        // A null query leaves the previous header text in place.
        query?.also {
            textViewHeader.text = it
        }
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        this.source = source
    }

    init {
        // Attaches the layout to this view so the findViewById calls below resolve; the non-null
        // vals must all be assigned here.
        inflate(context, R.layout.view_keyboard_emojis_view_with_toolbar, this)

        textViewHeader = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_header)

        textViewBackground = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_text_background)

        viewBackButton = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_back_button)
        // Reads the listener at tap time, which is why wiring it before setListener is allowed.
        viewBackButton.setOnClickListener { listener.onBackClick() }

        viewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_no_result_view)

        imageViewNoResult = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_imageview_no_result)

        viewDivider = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_divider)

        viewSuggestions = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_tags_view)
        viewSuggestions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewSuggestions.addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(context))
        viewSuggestions.adapter = recyclerViewSuggestionsAdapter

        viewStickers = findViewById(R.id.view_keyboard_emojis_view_with_toolbar_emojis_view)
        viewStickers.setListenerOnStickerClick { sectionType, positionInSection, _, localizedSticker ->
            val isRecent = 1 == sectionType
            listener.onStickerShare(localizedSticker, isRecent, positionInSection, source)
        }
        // Uses the same recent mapping as taps and passes the touch point through unchanged.
        viewStickers.setListenerOnStickerLongClick { sectionType, positionInSection, touchPoint, sticker ->
            val isRecent = 1 == sectionType
            listener.onStickerLongClick(sticker, isRecent, positionInSection, source, touchPoint)
        }
    }
}
