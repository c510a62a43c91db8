/*
 * A section header that inflates its layout and sets the caption from a string resource id, so
 * callers pass resource ids rather than text.
 */
package com.velralia.app.widgets

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.R

class EmojisSectionHeaderView(context: Context) : FrameLayout(context) {
    private val view = inflate(context, R.layout.view_emojis_section_header, this)

    private val textViewCaption: TextView = view.findViewById(R.id.view_emojis_section_header_caption)

    fun setCaption(captionResourceId: Int) {
        textViewCaption.setText(captionResourceId)
    }
}
