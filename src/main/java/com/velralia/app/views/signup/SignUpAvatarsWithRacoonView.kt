/*
 * A sign-up header view that inflates a layout with three circular image views and lets callers
 * fill each one with a sticker loaded through Glide. Every constructor runs init first, so the
 * three image fields are bound before any setter is called. Each setter loads into one fixed image
 * view, with no animation.
 */
package com.velralia.app.views.signup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.bumptech.glide.GlideApp
import com.velralia.app.R
import com.velralia.app.views.MirrorCircleImageView
import com.velralia.core.data.Sticker

class SignUpAvatarsWithRacoonView : FrameLayout {

    private lateinit var imageViewTears: MirrorCircleImageView
    private lateinit var imageViewNeutral: MirrorCircleImageView
    private lateinit var imageViewEye: MirrorCircleImageView

    constructor(context: Context) : super(context) {
        init(context)
    }

    //When inflating from XML is required
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    //When accessing to style inflated from XML is required
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Shared by all three constructors. inflate attaches the layout directly to this FrameLayout,
     * so the following findViewById calls search the views just added.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.view_signup_avatars_with_racoon, this)

        imageViewTears = findViewById(R.id.view_signup_avatars_with_racoon_tears)
        imageViewNeutral = findViewById(R.id.view_signup_avatars_with_racoon_neutral)
        imageViewEye = findViewById(R.id.view_signup_avatars_with_racoon_eye)
    }

    fun setStickerNeutral(sticker: Sticker) {
        GlideApp.with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNeutral)
    }

    /**
     * The sob sticker goes into the tears image. dontAnimate shows the loaded image without a
     * transition.
     */
    fun setStickerSob(sticker: Sticker) {
        GlideApp.with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewTears)
    }

    /**
     * The kissing-heart sticker is drawn into the eye image, not an image of the same name.
     */
    fun setStickerKissingHeart(sticker: Sticker) {
        GlideApp.with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewEye)
    }

}
