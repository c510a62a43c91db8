/*
 * Premium badge built from a background image, a diamond icon and a text label inflated from a
 * layout. setMonetizationIcon restyles these three views for each MonetizationIcon value. It
 * remembers the last value, so a repeat call with the same value does nothing.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velralia.core.monetization.MonetizationIcon

class PremiumBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val textViewPremiumBadge: TextView

    private val imageViewPremiumBadgeBackground: ImageView

    private val imageViewPremiumBadgeDiamondIcon: ImageView

    /**
     * Last applied style; it starts as null, so the first setMonetizationIcon call always
     * restyles.
     */
    private var monetizationIcon: MonetizationIcon? = null

    init {
        val root = inflate(context, R.layout.view_premium_badge, this)

        textViewPremiumBadge = root.findViewById(R.id.textViewPremiumBadge)
        imageViewPremiumBadgeBackground = root.findViewById(R.id.imageViewPremiumBadgeBackground)
        imageViewPremiumBadgeDiamondIcon = root.findViewById(R.id.imageViewPremiumBadgeDiamondIcon)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        if (this.monetizationIcon == monetizationIcon) {
            return
        } else {
            when (monetizationIcon) {
                MonetizationIcon.WHITE_ICON_WITH_TEXT -> {
                    // Black text on the white background; the purple variant below uses white
                    // text.
                    textViewPremiumBadge.setTextColor(Color.BLACK)
                    imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_white_with_text)
                    imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_diamond)
                }
                MonetizationIcon.PURPLE_ICON_WITH_TEXT -> {
                    textViewPremiumBadge.setTextColor(Color.WHITE)
                    imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_purple_with_text)
                    imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_diamond)
                }
                // Reuses the white background and black text and differs from WHITE_ICON_WITH_TEXT
                // only in the violet premium icon.
                MonetizationIcon.VIOLET_ICON_WITH_TEXT -> {
                    textViewPremiumBadge.setTextColor(Color.BLACK)
                    imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_white_with_text)
                    imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_premium_violet)
                }
                // These two values leave the views as they are but are still stored below. For
                // example, after WHITE_ICON_WITH_TEXT then PURPLE_ICON, the badge still looks
                // white with text. A later WHITE_ICON_WITH_TEXT call restyles again because the
                // stored value differs.
                MonetizationIcon.PURPLE_ICON -> {
                    // nothing
                }
                MonetizationIcon.WHITE_ICON -> {
                    // nothing
                }
            }

            this.monetizationIcon = monetizationIcon
        }
    }

}
