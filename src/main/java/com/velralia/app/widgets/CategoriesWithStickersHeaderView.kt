/*
 * A header row that only inflates its layout and sets the caption text; its single constructor
 * takes just a context, so it is built in code.
 */
package com.velralia.app.widgets

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.velralia.app.R

class CategoriesWithStickersHeaderView(context: Context) : FrameLayout(context) {
    private val view = inflate(context, R.layout.view_categories_with_stickers_header, this)

    private val textViewCaption: TextView = view.findViewById(R.id.view_categories_with_stickers_header_caption)

    fun setText(text: String) {
        textViewCaption.text = text
    }
}
