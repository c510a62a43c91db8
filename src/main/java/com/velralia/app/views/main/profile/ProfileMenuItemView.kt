/*
 * Profile menu row that shows an icon and a label, both pushed in by the owner through setters
 * after construction.
 */
package com.velralia.app.views.main.profile

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velralia.app.R

class ProfileMenuItemView(context: Context) : FrameLayout(context) {

    private val view: View
    private val imageViewIcon: ImageView
    private val textViewLabel: TextView

    init {
        // With this as the root, inflate attaches the layout and returns this view, so
        // view.findViewById searches the inflated children.
        view = inflate(context, R.layout.view_profile_menu_item, this)

        imageViewIcon = view.findViewById(R.id.view_profile_menu_item_icon)
        textViewLabel = view.findViewById(R.id.view_profile_menu_item_label)
    }

    /**
     * Replaces any previous icon; the caller keeps ownership of the bitmap.
     */
    fun setIcon(bitmap: Bitmap) {
        imageViewIcon.setImageBitmap(bitmap)
    }

    /**
     * Overwrites the label text each time it is called.
     */
    fun setLabel(label: String) {
        textViewLabel.text = label
    }
}
