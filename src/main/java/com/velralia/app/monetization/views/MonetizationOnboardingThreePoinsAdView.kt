/*
 * Custom view that inflates a three-checkmark layout into itself and puts one icon, read from the
 * checkmarkIcon styleable attribute, on all three checkmark image views. The attribute is resolved
 * through the theme with the given default style attribute and resource, so a style can supply the
 * icon when the XML tag does not.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.R

class MonetizationOnboardingThreePoinsAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_monetization_onboarding_three_points_ad, this, true)

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingThreePoinsAdView,
            defStyleAttr,
            defStyleRes
        )

        val checkmarkIconResId =
            attributes.getResourceId(R.styleable.MonetizationOnboardingThreePoinsAdView_checkmarkIcon, 0)
        findViewById<ImageView>(R.id.checkmark1).setImageResource(checkmarkIconResId)
        findViewById<ImageView>(R.id.checkmark2).setImageResource(checkmarkIconResId)
        findViewById<ImageView>(R.id.checkmark3).setImageResource(checkmarkIconResId)

        // The typed array is read only once, so it is recycled right after the three image views
        // are set.
        attributes.recycle()
    }
}
