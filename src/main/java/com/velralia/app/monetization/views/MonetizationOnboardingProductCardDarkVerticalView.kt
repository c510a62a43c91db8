/*
 * Renders a selectable product card whose whole look comes from styled XML attributes. The init
 * block reads an optional discount badge, eight colors for the active and inactive states and two
 * checkbox drawables, then paints the inactive state. Callers fill the text through setTitle,
 * setSubtitle and setHasSubtitle. They switch state with setSelected(selected, animated), which
 * ignores repeat values and then either jumps to the chosen state or animates into it. The static
 * and animated paths share the same color fields, so both end on the same colors, and those fields
 * are read only after init has filled them.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.google.android.material.card.MaterialCardView
import com.velralia.app.R

/**
 * Карточка продукта (Вертикальный вид, Темная Тема).
 */
class MonetizationOnboardingProductCardDarkVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Inflating with this as root attaches the layout's views to the card itself, and every
     * findViewById below depends on that. Kotlin runs these initializers in source order, so they
     * must stay above the init block.
     */
    private val view: View = inflate(context, R.layout.view_monetization_onboarding_product_card_dark_vertical, this)

    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)

    private val textViewTitleSingle: TextView = view.findViewById(R.id.textViewTitleSingle)

    private val textViewTitleWithSubtitle: TextView = view.findViewById(R.id.textViewTitleWithSubtitle)

    private val textViewSubtitle: TextView = view.findViewById(R.id.textViewSubtitle)

    private val imageViewCheckOn: ImageView = view.findViewById(R.id.viewCheckOn)

    private val imageViewCheckOff: ImageView = view.findViewById(R.id.viewCheckOff)

    /**
     * Shown or hidden once in init from the discount attributes; nothing later changes it.
     */
    private val visibilityGroupDiscount: View = view.findViewById(R.id.groupSave20)
    private val textViewSave20: TextView = view.findViewById(R.id.textViewSave20)

    /**
     * These are only defaults; init overwrites all eight colors from attributes before any
     * selection state is painted.
     */
    private var colorTitleActive: Int = Color.WHITE
    private var colorTitleInactive: Int = Color.WHITE

    private var colorSubtitleActive: Int = Color.WHITE
    private var colorSubtitleInactive: Int = Color.WHITE

    private var colorBackgroundActive: Int = 0
    private var colorStrokeActive: Int = 0

    private var colorBackgroundInactive: Int = 0
    private var colorStrokeInactive: Int = 0

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView,
            defStyle,
            defStyleRes
        ).apply {
            // The badge appears only when the flag is set and the amount is positive, so a flag
            // with discount 0 still hides it. With 20, the string resource receives "20" and "%"
            // as its two format arguments.
            val hasDiscount = getBoolean(6, false)
            val discount = getInteger(7, 0)

            if (hasDiscount && discount > 0) {
                visibilityGroupDiscount.isVisible = true
                textViewSave20.text = this@MonetizationOnboardingProductCardDarkVerticalView.resources.getString(
                    R.string.view_monetization_onboarding_version_dark_vertical_product_discount_ad,
                    discount.toString(),
                    "%"
                )

            } else {
                // The badge is made invisible rather than gone, so it keeps its space in the
                // layout.
                visibilityGroupDiscount.isInvisible = true
            }

            // Colors missing from the attributes fall back to transparent for the card fill and
            // stroke, and to white for the text below.
            colorBackgroundActive = getColor(0, Color.TRANSPARENT)
            colorStrokeActive = getColor(1, Color.TRANSPARENT)

            colorBackgroundInactive = getColor(8, Color.TRANSPARENT)
            colorStrokeInactive = getColor(9, Color.TRANSPARENT)

            colorTitleActive = getColor(3, Color.WHITE)
            colorTitleInactive = getColor(11, Color.WHITE)
            colorSubtitleActive = getColor(2, Color.WHITE)
            colorSubtitleInactive = getColor(10, Color.WHITE)

            // The one-argument View.setSelected clears isSelected, so a later setSelected(false,
            // …) returns early. setSelectedStatic then paints the inactive colors, which is why
            // these calls must come after the colors are read.
            setSelected(false)
            setSelectedStatic(false)

            // Checkbox "on" drawable
            getDrawable(5)?.let {
                // The image is replaced only when the attribute is present; otherwise the layout's
                // own image stays.
                imageViewCheckOn.setImageDrawable(it)
            }

            // Checkbox "off" drawable
            getDrawable(4)?.let {
                imageViewCheckOff.setImageDrawable(it)
            }

            // The TypedArray must not be used after recycle, so this stays the last call in the
            // block.
            recycle()
        }
    }

    /**
     * Animates every state-dependent property together. Start values are the fixed colors and
     * alphas of the opposite state, not whatever is currently on screen, so each property first
     * jumps to that state's value.
     */
    private fun setSelectedAnimated(selected: Boolean) {
        if (selected) {
            // The checkbox images cross-fade: the on image goes from invisible to opaque while the
            // off image does the reverse.
            val animatorCheckOn = ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 0.0f, 1.0f)
            val animatorCheckOff = ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 1.0f, 0.0f)

            // ofArgb interpolates each ARGB channel separately and drives setCardBackgroundColor
            // and setStrokeColor through the named properties.
            val animatorCardBackground =
                ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", colorBackgroundInactive, colorBackgroundActive)
            val animatorCardStroke =
                ObjectAnimator.ofArgb(viewCard, "strokeColor", colorStrokeInactive, colorStrokeActive)

            val animatorTitleSingle =
                ObjectAnimator.ofArgb(textViewTitleSingle, "textColor", colorTitleInactive, colorTitleActive)
            val animatorTitleWithSubtitle =
                ObjectAnimator.ofArgb(textViewTitleWithSubtitle, "textColor", colorTitleInactive, colorTitleActive)
            val animatorSubtitle =
                ObjectAnimator.ofArgb(textViewSubtitle, "textColor", colorSubtitleInactive, colorSubtitleActive)

            AnimatorSet().apply {
                // The set's duration of 150 ms overrides each child animator's own duration.
                duration = 150L

                playTogether(
                    animatorCheckOn,
                    animatorCheckOff,
                    animatorCardBackground,
                    animatorCardStroke,
                    animatorTitleSingle,
                    animatorTitleWithSubtitle,
                    animatorSubtitle
                )

                start()
            }

        } else {
            val animatorCheckOn = ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 1.0f, 0.0f)
            val animatorCheckOff = ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 0.0f, 1.0f)

            val animatorCardBackground =
                ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", colorBackgroundActive, colorBackgroundInactive)
            val animatorCardStroke =
                ObjectAnimator.ofArgb(viewCard, "strokeColor", colorStrokeActive, colorStrokeInactive)

            val animatorTitleSingle =
                ObjectAnimator.ofArgb(textViewTitleSingle, "textColor", colorTitleActive, colorTitleInactive)
            val animatorTitleWithSubtitle =
                ObjectAnimator.ofArgb(textViewTitleWithSubtitle, "textColor", colorTitleActive, colorTitleInactive)
            val animatorSubtitle =
                ObjectAnimator.ofArgb(textViewSubtitle, "textColor", colorSubtitleActive, colorSubtitleInactive)

            AnimatorSet().apply {
                duration = 150L

                playTogether(
                    animatorCheckOn,
                    animatorCheckOff,
                    animatorCardBackground,
                    animatorCardStroke,
                    animatorTitleSingle,
                    animatorTitleWithSubtitle,
                    animatorSubtitle
                )

                start()
            }
        }
    }

    /**
     * Applies at once the same end values that setSelectedAnimated reaches; init and non-animated
     * selection changes use it.
     */
    private fun setSelectedStatic(selected: Boolean) {
        if (selected) {
            imageViewCheckOn.alpha = 1f
            imageViewCheckOff.alpha = 0f

            viewCard.setCardBackgroundColor(colorBackgroundActive)
            viewCard.setStrokeColor(colorStrokeActive)

            textViewTitleSingle.setTextColor(colorTitleActive)
            textViewTitleWithSubtitle.setTextColor(colorTitleActive)
            textViewSubtitle.setTextColor(colorSubtitleActive)

        } else {
            imageViewCheckOn.alpha = 0f
            imageViewCheckOff.alpha = 1f

            viewCard.setCardBackgroundColor(colorBackgroundInactive)
            viewCard.setStrokeColor(colorStrokeInactive)

            textViewTitleSingle.setTextColor(colorTitleInactive)
            textViewTitleWithSubtitle.setTextColor(colorTitleInactive)
            textViewSubtitle.setTextColor(colorSubtitleInactive)
        }
    }

    /**
     * Exactly one title view is visible at a time, and the subtitle follows the two-line title.
     * Hidden views become gone, so they take no space.
     */
    fun setHasSubtitle(hasSubtitle: Boolean) {
        textViewTitleSingle.isVisible = !hasSubtitle
        textViewTitleWithSubtitle.isVisible = hasSubtitle
        textViewSubtitle.isVisible = textViewTitleWithSubtitle.isVisible
    }

    /**
     * Returns early when the state is unchanged, so no animation restarts. Otherwise
     * View.setSelected records the new state first, and the visuals then follow through the
     * animated or static path.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        setSelected(selected)

        if (animated) {
            setSelectedAnimated(selected)
        } else {
            setSelectedStatic(selected)
        }
    }

    fun setSubtitle(subtitle: String) {
        textViewSubtitle.text = subtitle
    }

    /**
     * Both title views get the text, so it shows whichever one setHasSubtitle leaves visible, in
     * any call order.
     */
    fun setTitle(title: String) {
        textViewTitleSingle.text = title
        textViewTitleWithSubtitle.text = title
    }
}
