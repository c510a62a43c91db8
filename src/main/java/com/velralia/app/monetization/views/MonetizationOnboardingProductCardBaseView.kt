/*
 * Shows a product card with four text lines (duration number, duration title, price, price per
 * month) and an optional info badge. All four lines and the badge can be preset from XML
 * attributes. setSelected moves the card between two states. The active state has the larger
 * dimension-resource size, an accent stroke, fully opaque text, an accent price color and the
 * active badge tint. The inactive state has the smaller size, a transparent stroke,
 * half-transparent text, a black price and the inactive tint. The four setters later overwrite the
 * text that init loaded from attributes.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat

import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.ImageViewTintEvaluator
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator

import me.zhanghai.android.materialprogressbar.internal.ObjectAnimatorCompat

class MonetizationOnboardingProductCardBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Because this view is the root, inflate returns the view itself, and the findViewById calls
     * below search the inflated children.
     */
    private val view = inflate(context, R.layout.view_monetization_onboarding_product_card_base, this)

    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)
    private val textViewLine1: TextView = view.findViewById(R.id.textViewLine1)
    private val textViewLine2: TextView = view.findViewById(R.id.textViewTitleSingle)
    private val textViewLine3: TextView = view.findViewById(R.id.textViewLine3)
    private val textViewLine4: TextView = view.findViewById(R.id.textViewLine4)
    private val viewInfo: View = view.findViewById(R.id.viewInfo)
    private val imageViewInfoBackground: ImageView = view.findViewById(R.id.imageViewInfoBackgroundActive)
    private val textViewInfoTitle: TextView = view.findViewById(R.id.textViewInfoTitle)

    /**
     * The four sizes are resolved to whole pixels once, at construction. They are the end points
     * of both the animated and the immediate size change.
     */
    private val activeWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseActiveWidth)
    private val activeHeight =
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseActiveHeight)
    private val inactiveWidth =
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseInactiveWidth)
    private val inactiveHeight =
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseInactiveHeight)
    private val colorAccent = ContextCompat.getColor(context, R.color.monetizationOnboardingAccent)
    private val colorTransparent = ContextCompat.getColor(context, android.R.color.transparent)
    private val colorBlack = ContextCompat.getColor(context, android.R.color.black)

    /**
     * This placeholder is always replaced in init, either by the attribute value or by the
     * inactive color.
     */
    private var colorInfoBackgroundActive = Color.BLACK
    private val colorInfoBackgroundInactive =
        ContextCompat.getColor(context, R.color.monetizationOnboardingInfoBackgroundInactive)

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingPriceCardView,
            defStyleAttr,
            defStyleRes
        )
        textViewLine1.text =
            styledAttributes.getString(R.styleable.MonetizationOnboardingPriceCardView_durationNumber)
        textViewLine2.text =
            styledAttributes.getString(R.styleable.MonetizationOnboardingPriceCardView_durationTitle)
        textViewLine3.text =
            styledAttributes.getString(R.styleable.MonetizationOnboardingPriceCardView_price)
        textViewLine4.text =
            styledAttributes.getString(R.styleable.MonetizationOnboardingPriceCardView_pricePerMonth)

        // If the attribute is absent, the active color equals the inactive one. The tint then
        // stays the same in both states, though the animator still runs.
        colorInfoBackgroundActive = styledAttributes.getColor(
            R.styleable.MonetizationOnboardingPriceCardView_infoTitleActiveBackgroundColor,
            colorInfoBackgroundInactive
        )

        val infoTitleText = styledAttributes.getText(R.styleable.MonetizationOnboardingPriceCardView_infoTitleText)

        // The info view is only ever made visible here. Without the attribute, it keeps whatever
        // visibility the layout gives it.
        if (infoTitleText != null) {
            viewInfo.isVisible = true

            textViewInfoTitle.text = infoTitleText
        }

        styledAttributes.recycle()
    }

    /**
     * As in the other card, the early return means a first call with false changes nothing. The
     * inactive look before any true call comes from the layout.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }
        isSelected = selected
        if (animated) {
            if (selected) {
                // Width and height start from the card's current laid-out size, not a fixed value.
                // Before the first layout, this size is 0.
                val animatorWidth =
                    ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, activeWidth)
                val animatorHeight =
                    ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, activeHeight)
                // The stroke, the alpha and the price color all start from fixed opposite-state
                // values, so only the size animation continues from the current state.
                val animatorCardStroke = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorTransparent, colorAccent)
                val animatorTextLine1 = ObjectAnimator.ofFloat(textViewLine1, View.ALPHA, 0.5f, 1f)
                val animatorTextLine2 = ObjectAnimator.ofFloat(textViewLine2, View.ALPHA, 0.5f, 1f)
                val animatorTextLine3 = ObjectAnimator.ofFloat(textViewLine3, View.ALPHA, 0.5f, 1f)
                // The price line is the only line whose color changes, from black to the accent.
                // The other lines change only their alpha.
                val animatorTextLine3Color =
                    ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorBlack, colorAccent)
                val animatorTextLine4 = ObjectAnimator.ofFloat(textViewLine4, View.ALPHA, 0.5f, 1f)

                // The evaluator receives the badge ImageView, and the animated value runs between
                // the two Int colors.
                val animatorInfoBackground = ValueAnimator.ofObject(
                    ImageViewTintEvaluator(imageViewInfoBackground),
                    colorInfoBackgroundInactive,
                    colorInfoBackgroundActive
                )

                // All nine animators run together for 150 ms.
                AnimatorSet().apply {
                    duration = 150L
                    playTogether(
                        animatorWidth,
                        animatorHeight,
                        animatorCardStroke,
                        animatorTextLine1,
                        animatorTextLine2,
                        animatorTextLine3,
                        animatorTextLine3Color,
                        animatorTextLine4,
                        animatorInfoBackground
                    )
                    start()
                }
            } else {
                // This mirrors the selected branch, running from the current size down to the
                // inactive dimensions, with every color and alpha reversed.
                val animatorWidth =
                    ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, inactiveWidth)
                val animatorHeight =
                    ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, inactiveHeight)
                val animatorCardStroke = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorAccent, colorTransparent)
                val animatorTextLine1 = ObjectAnimator.ofFloat(textViewLine1, View.ALPHA, 1f, 0.5f)
                val animatorTextLine2 = ObjectAnimator.ofFloat(textViewLine2, View.ALPHA, 1f, 0.5f)
                val animatorTextLine3 = ObjectAnimator.ofFloat(textViewLine3, View.ALPHA, 1f, 0.5f)
                val animatorTextLine3Color =
                    ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorAccent, colorBlack)
                val animatorTextLine4 = ObjectAnimator.ofFloat(textViewLine4, View.ALPHA, 1f, 0.5f)

                val animatorInfoBackground = ValueAnimator.ofObject(
                    ImageViewTintEvaluator(imageViewInfoBackground),
                    colorInfoBackgroundActive,
                    colorInfoBackgroundInactive
                )

                AnimatorSet().apply {
                    duration = 150L
                    playTogether(
                        animatorWidth,
                        animatorHeight,
                        animatorCardStroke,
                        animatorTextLine1,
                        animatorTextLine2,
                        animatorTextLine3,
                        animatorTextLine3Color,
                        animatorTextLine4,
                        animatorInfoBackground
                    )
                    start()
                }
            }
        } else {
            // Applies the same end states as the animated branches, with no transition.
            if (selected) {
                // updateLayoutParams reassigns the params to the card, which requests a new layout
                // with the new size.
                viewCard.updateLayoutParams {
                    width = activeWidth
                    height = activeHeight
                }
                viewCard.strokeColor = colorAccent
                textViewLine1.alpha = 1f
                textViewLine2.alpha = 1f
                textViewLine3.alpha = 1f
                textViewLine3.setTextColor(colorAccent)
                textViewLine4.alpha = 1f

                // The tint is set through a single-color ColorStateList, so it is the same
                // whatever the view's drawable state.
                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundActive))
            } else {
                viewCard.updateLayoutParams {
                    width = inactiveWidth
                    height = inactiveHeight
                }
                viewCard.strokeColor = colorTransparent
                textViewLine1.alpha = 0.5f
                textViewLine2.alpha = 0.5f
                textViewLine3.alpha = 0.5f
                textViewLine3.setTextColor(colorBlack)
                textViewLine4.alpha = 0.5f

                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundInactive))
            }
        }
    }

    /**
     * Each of the four setters replaces the text that init loaded from the matching XML attribute,
     * and leaves the current alpha and color as they are.
     */
    fun setPrice(price: String?) {
        textViewLine3.text = price
    }

    fun setPricePerMonth(price: String?) {
        textViewLine4.text = price
    }

    fun setDurationNumber(value: String?) {
        textViewLine1.text = value
    }

    fun setDurationTitle(value: String?) {
        textViewLine2.text = value
    }
}
