/*
 * Inflates an advice layout and shows a chosen Emoji in its sticker image through GlideApp. The
 * image view is looked up once in init, which every constructor calls, and setEmoji then loads
 * into it.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velralia.app.R
import com.velralia.core.data.Emoji
import com.velralia.core.glide.GlideApp

class TapToShareAdviceView : FrameLayout {
    private lateinit var imageViewSticker: ImageView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_tap_to_share_advice, this)

        imageViewSticker = findViewById(R.id.view_tap_to_share_advice_sticker)
    }

    fun setEmoji(emoji: Emoji) {
        // Binds the request to this view's lifecycle. Loading into the same ImageView again
        // replaces the earlier request, so the latest emoji is the one shown.
        GlideApp.with(this)
            .load(emoji)
            .into(imageViewSticker)
    }
}
