/*
 * A frame with three image slots from one layout, each filled with a sticker through Glide. The
 * init block inflates the layout and binds the lateinit slots, so the setters work once the
 * constructor has finished. Each setter writes to one slot, and a repeated call replaces that
 * slot's image.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velralia.app.signup.R
import com.velralia.core.data.Sticker

class SignUpAvatarsWithRacoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imageViewTears: ImageView
    private lateinit var imageViewNeutral: ImageView
    private lateinit var imageViewEye: ImageView

    /**
     * Must run before any setter, or the lateinit slots would throw when first accessed.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_signup_avatars_with_racoon, this)
        imageViewTears = findViewById(R.id.view_signup_avatars_with_racoon_tears)
        imageViewNeutral = findViewById(R.id.view_signup_avatars_with_racoon_neutral)
        imageViewEye = findViewById(R.id.view_signup_avatars_with_racoon_eye)
    }

    fun setStickerNeutral(sticker: Sticker) {
        // Glide.with(context) ties the request to the context's lifecycle, and dontAnimate shows
        // the sticker without a transition.
        Glide.with(context).load(sticker).dontAnimate().into(imageViewNeutral)
    }

    fun setStickerSob(sticker: Sticker) {
        Glide.with(context).load(sticker).dontAnimate().into(imageViewTears)
    }

    fun setStickerKissingHeart(sticker: Sticker) {
        // This loads into the slot held by imageViewEye.
        Glide.with(context).load(sticker).dontAnimate().into(imageViewEye)
    }

}
