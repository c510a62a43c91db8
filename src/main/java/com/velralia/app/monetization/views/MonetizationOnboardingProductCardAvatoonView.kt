/*
 * Shows one selectable product card: a price line, a pair of check icons, a card background and
 * stroke, and an optional discount group. The init block reads one XML attribute to show or hide
 * the discount group. After that, callers drive the card through two calls. setSelected switches
 * the visuals between two fixed states, either by animation or at once. setRegularProduct or
 * setDiscountProduct builds the price line from a string template and renders it as HTML.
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

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.card.MaterialCardView
import com.velralia.app.R

class MonetizationOnboardingProductCardAvatoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this as the root adds the layout as a child and returns this view, so every
     * lookup below searches the inflated children.
     */
    private val view = inflate(context, R.layout.view_monetization_onboarding_product_card_avatoon, this)

    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)
    private val textViewLine = view.findViewById<TextView>(R.id.textViewTitleSingle)
    private val imageViewCheckOn = view.findViewById<ImageView>(R.id.viewCheckOn)
    private val imageViewCheckOff = view.findViewById<ImageView>(R.id.viewCheckOff)
    private val visibilityGroupDiscount = view.findViewById<View>(R.id.groupSave20)

    /**
     * The inactive background color is also used as the unselected stroke color, so in that state
     * the stroke blends into the card fill.
     */
    private val colorBackgroundInactive =
        ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonInactiveBackground)
    private val strokeColorActive =
        ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonActiveStrokeColor)

    private val activeTextColor =
        ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonActiveTextColor)
    private val inactiveTextColor =
        ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonInactiveTextColor)

    /**
     * Runs after all the field initializers, so the discount group has already been found when the
     * attribute is applied.
     */
    init {
        val styledAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingProductCardAvatoonView,
            defStyleAttr,
            defStyleRes
        )
        val isDiscountBannerEnabled = styledAttributes.getBoolean(
            R.styleable.MonetizationOnboardingProductCardAvatoonView_productCardAvatoonDiscountBannerEnabled,
            false
        )
        // INVISIBLE rather than GONE keeps the group's space in the layout, so cards keep the same
        // height whether or not the banner shows.
        visibilityGroupDiscount.visibility = if (isDiscountBannerEnabled) View.VISIBLE else View.INVISIBLE
        // The TypedArray must be recycled once it has been read, and must not be touched after
        // this call.
        styledAttributes.recycle()
    }

    /**
     * The view starts with isSelected false, so a first call with false returns early and leaves
     * whatever appearance the inflated layout defines.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }
        // This assigns the single-argument View.setSelected, which updates the selected drawable
        // state; it does not call this two-argument overload again.
        isSelected = selected
        if (animated) {
            if (selected) {
                // Every animator starts from the fixed opposite-state value, not the current one,
                // so toggling mid-animation makes the values jump to that start point.
                val animatorCheckOn = ObjectAnimator.ofFloat(imageViewCheckOn, View.ALPHA, 0f, 1f)
                val animatorCheckOff = ObjectAnimator.ofFloat(imageViewCheckOff, View.ALPHA, 1f, 0f)
                // The property names are resolved to setCardBackgroundColor, setStrokeColor and
                // setTextColor, and each is called with an ARGB-interpolated Int.
                val animatorBackground =
                    ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", colorBackgroundInactive, Color.TRANSPARENT)
                val animatorStroke =
                    ObjectAnimator.ofArgb(viewCard, "strokeColor", colorBackgroundInactive, strokeColorActive)
                val animatorText =
                    ObjectAnimator.ofArgb(textViewLine, "textColor", inactiveTextColor, activeTextColor)

                // All five changes run in parallel over the same 150 ms.
                AnimatorSet().apply {
                    duration = 150L
                    playTogether(
                        animatorCheckOn,
                        animatorCheckOff,
                        animatorBackground,
                        animatorStroke,
                        animatorText
                    )
                    start()
                }
            } else {
                val animatorCheckOn = ObjectAnimator.ofFloat(imageViewCheckOn, View.ALPHA, 1f, 0f)
                val animatorCheckOff = ObjectAnimator.ofFloat(imageViewCheckOff, View.ALPHA, 0f, 1f)
                val animatorBackground =
                    ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", Color.TRANSPARENT, colorBackgroundInactive)
                val animatorStroke =
                    ObjectAnimator.ofArgb(viewCard, "strokeColor", strokeColorActive, colorBackgroundInactive)
                val animatorText =
                    ObjectAnimator.ofArgb(textViewLine, "textColor", activeTextColor, inactiveTextColor)

                AnimatorSet().apply {
                    duration = 150L
                    playTogether(
                        animatorCheckOn,
                        animatorCheckOff,
                        animatorBackground,
                        animatorStroke,
                        animatorText
                    )
                    start()
                }
            }
        } else {
            // Without animation, the end values of the matching animated branch are applied
            // directly.
            if (selected) {
                imageViewCheckOn.alpha = 1f
                imageViewCheckOff.alpha = 0f
                viewCard.setCardBackgroundColor(Color.TRANSPARENT)
                viewCard.strokeColor = strokeColorActive
                textViewLine.setTextColor(activeTextColor)
            } else {
                imageViewCheckOn.alpha = 0f
                imageViewCheckOff.alpha = 1f
                viewCard.setCardBackgroundColor(colorBackgroundInactive)
                viewCard.strokeColor = colorBackgroundInactive
                textViewLine.setTextColor(inactiveTextColor)
            }
        }
    }

    /**
     * This call and setDiscountProduct go through the same two steps and produce identical output
     * for identical arguments.
     */
    fun setRegularProduct(
        hasWeeklySubscription: Boolean,
        durationNumber: String,
        durationTitle: String,
        price: String?,
        pricePerWeek: String?,
        pricePerMonth: String?
    ) {
        val preparedString = preparePriceLine(
            hasWeeklySubscription,
            durationNumber,
            durationTitle,
            price,
            pricePerWeek,
            pricePerMonth
        )

        setPriceLine(preparedString)
    }

    fun setDiscountProduct(
        hasWeeklySubscription: Boolean,
        durationNumber: String,
        durationTitle: String,
        price: String?,
        pricePerWeek: String?,
        pricePerMonth: String?
    ) {
        val preparedString = preparePriceLine(
            hasWeeklySubscription,
            durationNumber,
            durationTitle,
            price,
            pricePerWeek,
            pricePerMonth
        )

        setPriceLine(preparedString)
    }

    /**
     * The per-period price is pricePerWeek when hasWeeklySubscription is true, otherwise
     * pricePerMonth. If the chosen one is null, it falls back to a string built from price and the
     * duration. For example, with true, pricePerWeek null and pricePerMonth set, the fallback is
     * still used, because pricePerMonth is never consulted.
     */
    private fun preparePriceLine(
        hasWeeklySubscription: Boolean,
        durationNumber: String,
        durationTitle: String,
        price: String?,
        pricePerWeek: String?,
        pricePerMonth: String?
    ): String {
        // The elvis operator applies to the result of the whole if/else, so the fallback fires
        // only when the branch that was taken yields null.
        val finalPriceWeekly = if (hasWeeklySubscription) {
            pricePerWeek
        } else {
            pricePerMonth
        } ?: resources.getString(
            R.string.view_monetization_onboarding_version_avatoon_price_formatted,
            price,
            durationNumber,
            durationTitle
        )
        val productDurationLine = "$durationNumber $durationTitle"

        return resources.getString(
            R.string.view_monetization_onboarding_version_toonme_product,
            productDurationLine,
            finalPriceWeekly
        )
    }

    /**
     * Legacy mode separates block elements with blank lines; the resulting Spanned keeps inline
     * styling such as bold in the price template.
     */
    private fun setPriceLine(rawString: String) {
        val spanned = HtmlCompat.fromHtml(rawString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        textViewLine.text = spanned
    }

}
