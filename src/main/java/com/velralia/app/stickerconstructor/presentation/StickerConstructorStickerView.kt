/*
 * Displays one sticker as an image cell. It inflates the cell layout into itself and keeps its
 * image view; setSticker loads the sticker into that view through Glide, and the selected state
 * sets the image's stroke colour.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

class StickerConstructorStickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewImage: ShapeableImageView
    private val viewProgressBar: View

    init {
        inflate(context, R.layout.view_sticker_constructor_sticker, this)

        viewImage = findViewById(R.id.view_constructor_sticker_emoji_item_image)
        viewProgressBar = findViewById(R.id.view_constructor_sticker_emoji_progress)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // Only the stroke colour changes: a transparent colour hides the outline when deselected
        // and leaves the stroke width as it is.
        val strokeColorResId = if (selected) R.color.tanyaBlack else android.R.color.transparent
        viewImage.setStrokeColorResource(strokeColorResId)
    }

    fun setSticker(sticker: Sticker) {
        // Binding Glide to viewImage ties the request to that view's lifecycle, and
        // into(viewImage) cancels any earlier load still pending for the same view.
        GlideApp.with(viewImage)
            .load(sticker)
            .into(viewImage)
    }
}
