/*
 * Shows a lock overlay on a sticker by inflating one of several layouts into itself. The layout is
 * chosen by the keyboard flags or, outside the keyboard, by the monetization icon. The last
 * applied inputs are kept so a repeated call with the same values leaves the children in place.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.core.monetization.MonetizationIcon

class StickerLockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Data class equality lets all three inputs be compared as one value against the last applied
     * state.
     */
    private data class LockState(val isKeyboard: Boolean, val isKeyboardBig: Boolean, val monetizationIcon: MonetizationIcon)

    /**
     * Null until the first call, so the first call always inflates.
     */
    private var lockState: LockState? = null

    fun setIsLocked(isKeyboard: Boolean, isKeyboardBig: Boolean, monetizationIcon: MonetizationIcon) {
        val lockState = LockState(isKeyboard, isKeyboardBig, monetizationIcon)

        // Repeated binds with identical inputs skip re-inflation.
        if (lockState == this.lockState) {
            return
        }

        // Clears the previous layout so only the newly chosen one remains.
        removeAllViews()

        // With isKeyboard true, monetizationIcon plays no part in choosing the layout, though it
        // still counts toward state equality.
        if (isKeyboard) {
            if (isKeyboardBig) {
                inflate(context, R.layout.view_sticker_lock_keyboard_big, this)
            } else {
                inflate(context, R.layout.view_sticker_lock_keyboard_small, this)
            }
        } else {
            when (monetizationIcon) {
                MonetizationIcon.WHITE_ICON -> inflate(context, R.layout.view_sticker_lock_icon_white, this)
                MonetizationIcon.PURPLE_ICON ->  inflate(context, R.layout.view_sticker_lock_icon_purple, this)
                MonetizationIcon.WHITE_ICON_WITH_TEXT,
                MonetizationIcon.PURPLE_ICON_WITH_TEXT,
                MonetizationIcon.VIOLET_ICON_WITH_TEXT -> {
                    inflate(context, R.layout.view_sticker_lock_premium_badge, this)

                    // Looked up only after inflating, since the badge belongs to the just-added
                    // layout.
                    val premiumBadgeView = findViewById<PremiumBadgeView>(R.id.premiumBadge)
                    premiumBadgeView.setMonetizationIcon(monetizationIcon)
                }
            }
        }

        this.lockState = lockState
    }
}
