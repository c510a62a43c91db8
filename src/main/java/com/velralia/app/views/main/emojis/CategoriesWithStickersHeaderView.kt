/*
 * Builds a header by inflating a layout into this FrameLayout and keeping its caption TextView;
 * the caption can then be set from a string resource or from a plain string.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.velralia.app.R

class CategoriesWithStickersHeaderView : FrameLayout {

    private val view: View
    private val textViewCaption: TextView

    constructor(context: Context)
            : super(context) {
        // inflate attaches the layout to this view and returns this view, so the caption is looked
        // up among the inflated children.
        view = inflate(context, R.layout.view_categories_with_stickers_header, this)
        textViewCaption = view.findViewById(R.id.view_categories_with_stickers_header_caption)
    }

    fun setCaption(@StringRes resourceId: Int) {
        textViewCaption.setText(resourceId)
    }

    fun setCaption(caption: String) {
        textViewCaption.text = caption
    }
}
