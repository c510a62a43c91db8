/*
 * Placeholder view shown when there are no results, with a sticker image that callers set. The
 * layout is inflated during construction, and a sticker is loaded into it later.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velralia.app.R
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

class NoResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var stickerImageView: ImageView

    init {
        init()
    }

    /**
     * Inflation must come before findViewById, or the sticker image view would not be found.
     */
    private fun init() {
        inflate(context, R.layout.view_no_result, this)
        stickerImageView = findViewById(R.id.fragment_sticker_search_no_results_emoji)
    }

    fun setNoResultSticker(sticker: Sticker) {
        // Glide.with(this) ties the request to this view's lifecycle, and dontAnimate turns off
        // Glide's transition when the image appears.
        GlideApp.with(this)
            .load(sticker)
            .dontAnimate()
            .into(stickerImageView)
    }
}
