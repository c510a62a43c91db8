/*
 * Shows a preview image with rounded corners that fills the layout, plus a premium badge pinned to
 * the bottom centre that stays hidden until setIsLocked(true). Images load from a URL through
 * Glide, and the badge style is passed straight to PremiumBadgeView.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.velralia.core.monetization.MonetizationIcon

class ImagePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SquareFrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageView: ShapeableImageView = ShapeableImageView(context)
    private val premiumBadgeView = PremiumBadgeView(context)

    init {
        // Rounds all four corners by a radius from resources; toBuilder keeps the rest of the
        // existing shape model.
        imageView.shapeAppearanceModel = imageView.shapeAppearanceModel
            .toBuilder()
            .setAllCorners(CornerFamily.ROUNDED, resources.getDimension(R.dimen.view_story_background_preview_corner_radius))
            .build()

        addView(imageView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Hidden by default so unlocked previews show no badge.
        premiumBadgeView.visibility = View.GONE

        val premiumBadgeViewLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        premiumBadgeViewLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // The bottom margin lifts the badge off the bottom edge.
        premiumBadgeViewLayoutParams.setMargins(
            0, 0, 0, resources.getDimensionPixelSize(R.dimen.view_sticker_bottom_padding))

        addView(premiumBadgeView, premiumBadgeViewLayoutParams)
    }

    /**
     * Toggles visibility only; the badge's look comes from setMonetizationIcon, and the two can be
     * called in either order.
     */
    fun setIsLocked(isLocked: Boolean) {
        premiumBadgeView.visibility = if (isLocked) View.VISIBLE else View.GONE
    }

    fun setImageUrl(previewUrl: String) {
        Glide.with(imageView).load(previewUrl).into(imageView)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        premiumBadgeView.setMonetizationIcon(monetizationIcon)
    }

}
