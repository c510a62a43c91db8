/*
 * Shows a Suggestion as its name in a MirrorTextView over a background view filled with the
 * suggestion's color. Each setSuggestion call overwrites both the color and the text.
 */
package com.velralia.app.views.main.tags

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.app.data.Suggestion
import com.velralia.app.views.MirrorTextView

/**
 * View that displays tag's name as [MirrorTextView] on a colored background.
 */
class EmojiSearchRecyclerItemView(context: Context) : FrameLayout(context) {
    /**
     * Inflating with this frame as root attaches the layout to the frame and returns the frame, so
     * the lookups below search its children.
     */
    private val view = inflate(context, R.layout.view_emoji_search_tag_recycler_item, this)
    private val viewBackground = view.findViewById<View>(R.id.view_emoji_tag_recycler_item_background)
    private val viewText = view.findViewById<MirrorTextView>(R.id.view_emoji_tag_recycler_item_text)

    fun setSuggestion(suggestion: Suggestion) {
        viewBackground.setBackgroundColor(suggestion.color)
        viewText.text = suggestion.name
    }
}
