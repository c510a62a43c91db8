/*
 * Shows a product card that grows and brightens when selected, and shrinks and dims when not. The
 * init block reads one styled attribute, an info label whose blank or absent text hides the info
 * badge. Callers set the price, duration and per-month texts afterwards. setSelected(selected,
 * animated) ignores repeat values, then either sets the card's layout size and the alphas directly
 * or animates them over 150 ms toward sizes loaded from dimension resources.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams

import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator

/**
 * Карточка продукта (Темная Тема).
 */
class MonetizationOnboardingProductCardDarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Inflating with this as root attaches the layout to the card. The lookups and dimension reads
     * below run in source order before init.
     */
    private val view: View = inflate(context, R.layout.view_monetization_onboarding_product_card_dark, this)

    private val viewRoot: ConstraintLayout = view.findViewById(R.id.viewRoot)
    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)
    private val textViewLine1: TextView = view.findViewById(R.id.textViewLine1)
    /**
     * This is bound to the view with id textViewTitleSingle, and setDuration writes into it.
     */
    private val textViewLine2: TextView = view.findViewById(R.id.textViewTitleSingle)
    private val textViewLine3: TextView = view.findViewById(R.id.textViewLine3)
    private val viewInfo: View = view.findViewById(R.id.viewInfo)
    private val imageViewInfoBackgroundActive: ImageView = view.findViewById<ImageView>(R.id.imageViewInfoBackgroundActive)
    private val imageViewInfoBackgroundInactive: ImageView = view.findViewById<ImageView>(R.id.imageViewInfoBackgroundInactive)
    private val textViewInfoTitle: TextView = view.findViewById(R.id.textViewInfoTitle)
    private val viewCheck: ImageView = view.findViewById(R.id.viewCheckPriceCard1)

    /**
     * These are the target pixel sizes of viewCard in the selected state; the pair below is used
     * when unselected.
     */
    private val activeWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkActiveWidth)
    private val activeHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkActiveHeight)

    private val inactiveWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkInactiveWidth)
    private val inactiveHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkInactiveHeight)

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingProductCardDarkView,
            defStyle,
            defStyleRes
        ).apply {
            // Info title text
            getText(0).also {
                // Making the badge invisible keeps its space. The text is assigned even when
                // blank, so a null attribute leaves the title empty.
                viewInfo.isInvisible = it.isNullOrBlank()
                textViewInfoTitle.text = it
            }

            recycle()
        }
    }

    fun setDuration(value: String) {
        textViewLine2.text = value
    }

    /**
     * A null price shows as empty text.
     */
    fun setPrice(price: String?) {
        textViewLine1.text = price
    }

    fun setPricePerMonth(price: String?) {
        textViewLine3.text = price
    }

    /**
     * View starts unselected, so a first call with false returns without touching sizes or alphas,
     * which then stay as the layout defines them. Otherwise View.setSelected records the new state
     * before the visuals change.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        setSelected(selected)

        if (animated) {
            if (selected) {
                // Width and height start from the card's current laid-out size, so a resize
                // continues from wherever the card is. Before the first layout pass both are 0,
                // and the growth then starts from zero. The alphas instead start from fixed
                // values.
                val animatorWidth = ValueAnimator.ofObject(
                    LayoutParamsWidthEvaluator(viewCard),
                    viewCard.width,
                    activeWidth
                )
                val animatorHeight = ValueAnimator.ofObject(
                    LayoutParamsHeightEvaluator(viewCard),
                    viewCard.height,
                    activeHeight
                )
                // The whole content fades between 0.5 and full opacity while the check mark and
                // the two info backgrounds cross-fade.
                val animatorViewRoot = ObjectAnimator.ofFloat(viewRoot, "alpha", 0.5f, 1.0f)
                val animatorViewCheck = ObjectAnimator.ofFloat(viewCheck, "alpha", 0.0f, 1.0f)
                val animatorViewInfoBackgroundActive = ObjectAnimator.ofFloat(imageViewInfoBackgroundActive, "alpha", 0.0f, 1.0f)
                val animatorViewInfoBackgroundInactive = ObjectAnimator.ofFloat(imageViewInfoBackgroundInactive, "alpha", 1.0f, 0.0f)

                AnimatorSet().apply {
                    // One duration for the whole set overrides each child animator's own.
                    duration = 150

                    playTogether(
                        animatorWidth,
                        animatorHeight,
                        animatorViewRoot,
                        animatorViewInfoBackgroundActive,
                        animatorViewInfoBackgroundInactive,
                        animatorViewCheck
                    )

                    start()
                }

            } else {
                // This mirrors the selected branch, shrinking toward the inactive size and fading
                // the other way.
                val animatorWidth = ValueAnimator.ofObject(
                    LayoutParamsWidthEvaluator(viewCard),
                    viewCard.width,
                    inactiveWidth
                )
                val animatorHeight = ValueAnimator.ofObject(
                    LayoutParamsHeightEvaluator(viewCard),
                    viewCard.height,
                    inactiveHeight
                )
                val animatorViewRoot = ObjectAnimator.ofFloat(viewRoot, "alpha", 1.0f, 0.5f)
                val animatorViewCheck = ObjectAnimator.ofFloat(viewCheck, "alpha", 1.0f, 0.0f)
                val animatorViewInfoBackgroundActive = ObjectAnimator.ofFloat(imageViewInfoBackgroundActive, "alpha", 1.0f, 0.0f)
                val animatorViewInfoBackgroundInactive = ObjectAnimator.ofFloat(imageViewInfoBackgroundInactive, "alpha", 0.0f, 1.0f)

                AnimatorSet().apply {
                    duration = 150

                    playTogether(
                        animatorWidth,
                        animatorHeight,
                        animatorViewRoot,
                        animatorViewInfoBackgroundActive,
                        animatorViewInfoBackgroundInactive,
                        animatorViewCheck
                    )

                    start()
                }
            }

        } else {
            if (selected) {
                // updateLayoutParams assigns the params back to the view, which requests a new
                // layout at the target size.
                viewCard.updateLayoutParams {
                    width = activeWidth
                    height = activeHeight
                }

                viewRoot.alpha = 1.0f
                viewCheck.alpha = 1.0f
                imageViewInfoBackgroundActive.alpha = 1.0f
                imageViewInfoBackgroundInactive.alpha = 0f

            } else {
                viewCard.updateLayoutParams {
                    width = inactiveWidth
                    height = inactiveHeight
                }

                // These are the same end values the animated branch reaches: half-transparent
                // content, a hidden check mark and the inactive info background shown.
                viewRoot.alpha = 0.5f
                viewCheck.alpha = 0.0f
                imageViewInfoBackgroundActive.alpha = 0.0f
                imageViewInfoBackgroundInactive.alpha = 1.0f
            }
        }
    }
}
