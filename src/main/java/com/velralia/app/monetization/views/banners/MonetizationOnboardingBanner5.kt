/*
 * Inflates a banner layout into this ConstraintLayout and keeps references to its header and
 * description, so that both can be recolored at once.
 */
package com.velralia.app.monetization.views.banners

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.R

class MonetizationOnboardingBanner5 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val textViewHeader: TextView
    private val textViewDescription: TextView

    init {
        // The layout is inflated before the lookups, since the header and description views exist
        // only after this call.
        inflate(context, R.layout.view_monetization_onboarding_banner5, this)

        textViewHeader = findViewById(R.id.header)
        textViewDescription = findViewById(R.id.description)
    }

    /**
     * Header and description always share the color.
     */
    fun setTextColor(color: Int) {
        textViewHeader.setTextColor(color)
        textViewDescription.setTextColor(color)
    }
}
