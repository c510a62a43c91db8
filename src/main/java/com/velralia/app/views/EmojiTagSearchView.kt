/*
 * Inflates the emoji tag search layout into itself and exposes its search button for callers to
 * wire up. Since this frame is the root, inflate returns this frame.
 */
package com.velralia.app.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.velralia.app.R

class EmojiTagSearchView(context: Context) : FrameLayout(context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_emoji_tag_search,
            this)

    val imageButtonSearch = view.findViewById<ImageButton>(R.id.view_emoji_tag_search_button_search)
}
