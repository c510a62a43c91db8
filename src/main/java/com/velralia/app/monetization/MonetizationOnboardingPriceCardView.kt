/*
 * Inflates a card layout into this FrameLayout, fills four text lines and an optional info label
 * from XML attributes, and switches the card between a selected look and an unselected look. Child
 * views, pixel sizes and colors are resolved lazily on first use, after the init block has
 * inflated the layout. Each constructor that takes attributes reads the styled attributes and
 * passes them to processAttributes, which also stores the selected info-background tint. Callers
 * then drive the look through setSelected(selected, animated), either with a 150 ms animation or
 * by setting the end state at once. The four setters can replace the line texts later.
 */
package com.velralia.app.monetization

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.ImageViewTintEvaluator
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator
import me.zhanghai.android.materialprogressbar.internal.ObjectAnimatorCompat

/**
 * The inflated card is attached as a child of this frame, so size changes act on viewCard's layout
 * params rather than on this view's own.
 */
class MonetizationOnboardingPriceCardView : FrameLayout {

    /**
     * Lookups are lazy, so each runs on first access, which comes after the init block has
     * inflated the layout.
     */
    private val viewCard: MaterialCardView by lazy { findViewById(R.id.buttonMerch) }
    private val textViewLine1: TextView by lazy { findViewById(R.id.textViewLine1) }
    private val textViewLine2: TextView by lazy { findViewById(R.id.textViewLine2) }
    private val textViewLine3: TextView by lazy { findViewById(R.id.textViewLine3) }
    private val textViewLine4: TextView by lazy { findViewById(R.id.textViewLine4) }
    private val viewInfo: View by lazy { findViewById(R.id.viewInfo) }
    private val imageViewInfoBackground: ImageView by lazy { findViewById(R.id.imageViewInfoBackground) }
    private val textViewInfoTitle: TextView by lazy { findViewById(R.id.textViewInfoTitle) }

    /**
     * Pixel sizes from dimension resources. The active pair is the selected size and the inactive
     * pair is the unselected size, in both the animated and the immediate paths.
     */
    private val activeWidth: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardActiveWidth)
    }
    private val activeHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardActiveHeight)
    }
    private val inactiveWidth: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardInactiveWidth)
    }
    private val inactiveHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardInactiveHeight)
    }
    private val colorAccent: Int by lazy {
        ContextCompat.getColor(context, R.color.monetizationOnboardingAccent)
    }
    private val colorTransparent: Int by lazy {
        ContextCompat.getColor(context, android.R.color.transparent)
    }
    private val colorBlack: Int by lazy {
        ContextCompat.getColor(context, android.R.color.black)
    }
    /**
     * Stays black unless processAttributes replaces it, so a card built with the single-argument
     * constructor uses black as its selected info tint.
     */
    private var colorInfoBackgroundActive: Int = Color.BLACK
    private val colorInfoBackgroundInactive: Int by lazy {
        ContextCompat.getColor(context, R.color.monetizationOnboardingInfoBackgroundInactive)
    }

    /**
     * Init blocks run after the superclass constructor and before each secondary constructor's
     * body. The layout is therefore inflated, with this view as parent, before processAttributes
     * looks up any child.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_monetization_onboarding_price_card, this, true)
    }

    constructor(context: Context) : super(context)

    /**
     * Default style attribute and resource are both 0, so values come only from the XML attributes
     * and the theme.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingPriceCardView,
            0,
            0
        )

        processAttributes(typedArray)
    }

    /**
     * Same as the two-argument form, except that defStyleAttr may supply default values.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingPriceCardView,
            defStyleAttr,
            0
        )

        processAttributes(typedArray)
    }

    /**
     * Entries are read by position in the MonetizationOnboardingPriceCardView styleable array, so
     * these indices must follow that declaration's attribute order. A missing string gives null,
     * which leaves that line empty.
     */
    private fun processAttributes(ta: TypedArray) {
        textViewLine1.text = ta.getString(0)
        textViewLine2.text = ta.getString(1)

        textViewLine3.text = ta.getString(4)
        textViewLine4.text = ta.getString(5)

        // If index 2 is absent, the selected tint equals the inactive one, and selection no longer
        // changes the info background.
        colorInfoBackgroundActive = ta.getColor(
            2,
            colorInfoBackgroundInactive
        )

        // The info view is made visible only when index 3 holds text. Otherwise it keeps the
        // visibility set in the layout.
        ta.getText(3)?.let { text ->
            viewInfo.visibility = View.VISIBLE
            textViewInfoTitle.text = text
        }

        // Returns the TypedArray to its pool, so no read may follow this call.
        ta.recycle()
    }

    /**
     * The super call updates the view's selected state first. The rest of the method only restyles
     * the children.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        super.setSelected(selected)

        if (animated) {
            if (selected) {
                // Width and height start from the card's current size. Stroke, text color, alpha
                // and tint start from fixed values instead, for example alpha 0.5 to 1 and stroke
                // transparent to accent.
                AnimatorSet().also { set ->
                    set.duration = 150
                    set.playTogether(
                        ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, activeWidth),
                        ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, activeHeight),
                        ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorTransparent, colorAccent),
                        ObjectAnimator.ofFloat(textViewLine1, "alpha", 0.5f, 1f),
                        ObjectAnimator.ofFloat(textViewLine2, "alpha", 0.5f, 1f),
                        ObjectAnimator.ofFloat(textViewLine3, "alpha", 0.5f, 1f),
                        ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorBlack, colorAccent),
                        ObjectAnimator.ofFloat(textViewLine4, "alpha", 0.5f, 1f),
                        ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundInactive, colorInfoBackgroundActive)
                    )

                    set.start()
                }
            } else {
                // Mirrors the selected branch with every start and end swapped: the card shrinks
                // toward the inactive size and the lines fade to half opacity.
                AnimatorSet().also { set ->
                    set.duration = 150
                    set.playTogether(
                        ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, inactiveWidth),
                        ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, inactiveHeight),
                        ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorAccent, colorTransparent),
                        ObjectAnimator.ofFloat(textViewLine1, "alpha", 1f, 0.5f),
                        ObjectAnimator.ofFloat(textViewLine2, "alpha", 1f, 0.5f),
                        ObjectAnimator.ofFloat(textViewLine3, "alpha", 1f, 0.5f),
                        ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorAccent, colorBlack),
                        ObjectAnimator.ofFloat(textViewLine4, "alpha", 1f, 0.5f),
                        ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundActive, colorInfoBackgroundInactive)
                    )

                    set.start()
                }
            }
        } else {
            if (selected) {
                // Reassigning layoutParams, rather than only mutating them, makes the card request
                // a new layout so the new size takes effect.
                viewCard.layoutParams = viewCard.layoutParams.also {
                    it.width = activeWidth
                    it.height = activeHeight
                }
                // These are the end values of the selected animation, applied without a
                // transition.
                viewCard.strokeColor = colorAccent
                textViewLine1.alpha = 1f
                textViewLine2.alpha = 1f
                textViewLine3.alpha = 1f
                textViewLine3.setTextColor(colorAccent)
                textViewLine4.alpha = 1f

                // ImageViewCompat applies the tint through a path that also works on API levels
                // where ImageView lacks setImageTintList.
                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundActive))
            } else {
                viewCard.layoutParams = viewCard.layoutParams.also {
                    it.width = inactiveWidth
                    it.height = inactiveHeight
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
