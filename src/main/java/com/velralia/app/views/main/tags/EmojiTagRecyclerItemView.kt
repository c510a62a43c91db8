/*
 * Shows a Hashtag as its name in a plain TextView over a background view filled with the hashtag's
 * color.
 */
package com.velralia.app.views.main.tags

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.velralia.app.R
import com.velralia.app.data.Hashtag

/**
 * View that displays tag's name as [android.widget.TextView] on a colored background
 */
class EmojiTagRecyclerItemView(context: Context) : FrameLayout(context) {
    private val view = inflate(context, R.layout.view_emoji_tag_recycler_item, this)
    private val viewBackground = view.findViewById<View>(R.id.view_emoji_tag_recycler_item_background)
    private val viewText = view.findViewById<TextView>(R.id.view_emoji_tag_recycler_item_text)

    /**
     * The grid's view holder calls this on every bind, so both color and text are reset here each
     * time a reused item gets a new hashtag.
     */
    fun setHashtag(hashtag: Hashtag) {
        viewBackground.setBackgroundColor(hashtag.color)
        viewText.text = hashtag.name
    }
}
