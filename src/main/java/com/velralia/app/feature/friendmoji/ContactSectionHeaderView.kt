/*
 * Contact-list section header that inflates its layout into this frame and shows a caption taken
 * from a string resource.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class ContactSectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val view: View
    private val textViewCaption: TextView

    init {
        // With a non-null root, inflate attaches the layout and returns that root, so the lookup
        // searches the new children.
        view = inflate(context, R.layout.view_contact_section_header, this)
        textViewCaption = view.findViewById(R.id.view_contact_section_header_caption)
    }

    fun setCaption(captionResId: Int) {
        textViewCaption.setText(captionResId)
    }
}
