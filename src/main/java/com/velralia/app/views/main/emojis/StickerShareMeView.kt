/*
 * Shows a sticker with a share button and a retake-photo control, all taken from one inflated
 * layout. Callers pass plain callbacks, and each tap logs an analytics event naming the tapped
 * control before it runs the callback.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.analytics.MirrorAnalyticsSharedStickerSource
import com.velralia.app.data.LocalizedEmoji
import com.velralia.app.views.MirrorButton

class StickerShareMeView : ConstraintLayout {

    private lateinit var emojiAvatarView: EmojiAvatarView
    private lateinit var shareMeButton: MirrorButton
    private lateinit var retakePhotoLayout: LinearLayout

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * The lateinit fields are set here, so setSticker and the listener setters are only safe to
     * call once construction has finished.
     */
    init {
        inflate(context, R.layout.view_share_me, this)

        emojiAvatarView = findViewById(R.id.view_share_me_sticker)
        shareMeButton = findViewById(R.id.view_share_me_button)
        retakePhotoLayout = findViewById(R.id.view_share_me_retake_photo_button)
    }

    fun setSticker(sticker: LocalizedEmoji) {
        emojiAvatarView.setSticker(sticker)
    }

    /**
     * The button and the sticker run the same callback but log different sources, so analytics can
     * tell which one was tapped.
     */
    fun setOnClickListener(listener: () -> Unit) {
        shareMeButton.setOnClickListener {
            MirrorAnalytics.logEventTapOnStickerBanner(source = MirrorAnalyticsSharedStickerSource.BUTTON)

            listener()
        }

        emojiAvatarView.setOnClickListener {
            MirrorAnalytics.logEventTapOnStickerBanner(source = MirrorAnalyticsSharedStickerSource.STICKER_BUBBLE)

            listener()
        }
    }

    fun setOnRetakeClickListener(l: () -> Unit) {
        retakePhotoLayout.setOnClickListener {
            MirrorAnalytics.logEventTapOnStickerBannerRetakePhoto()

            l()
        }
    }
}
