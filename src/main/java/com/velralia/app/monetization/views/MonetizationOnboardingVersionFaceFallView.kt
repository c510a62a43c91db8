/*
 * Shows a single-product paywall with the facefall layout on top of the shared Toonme base view.
 * It adds a gradient to the price header. It also replaces the base description logic: the header
 * is shown only when the product has a free trial, and the description always uses the template
 * without a trial.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionFaceFallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionToonmeBaseView(
    R.layout.view_monetization_onboarding_version_facefall,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    /**
     * The superclass constructor has already inflated the layout at this point, so this lookup
     * finds the header.
     */
    private val viewPriceHeader: TextView = findViewById(R.id.priceHeader)

    init {
        // Runs once, at construction, before any data is set.
        MonetizationOnboardingTextGradientHelper.enableGradientRes(
            viewPriceHeader,
            R.color.monetizationOnboardingFaceFallTextGradientStart,
            R.color.monetizationOnboardingFaceFallTextGradientEnd
        )
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only the first product is used. An empty list returns early and leaves the header and
        // price text as they were.
        val productViewData = viewData.getOrNull(0) ?: return

        // GONE removes the header from the layout, so the content below moves up when there is no
        // trial.
        viewPriceHeader.visibility = if (productViewData.hasFreeTrialPeriod) VISIBLE else GONE

        val cancelAnyTimeText = resources.getString(R.string.cancel_any_time)

        // A weekly price is preferred. When it is null, the fallback formats price, durationNumber
        // and durationTitle into a single price string.
        val pricePerWeekText = productViewData.pricePerWeek ?: run {
            // Converting price to text
            val priceText = resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price_formatted,
                productViewData.price,
                productViewData.durationNumber,
                productViewData.durationTitle
            )

            priceText
        }

        // Inserting price into description text
        val descriptionText = resources.getString(
            R.string.view_monetization_onboarding_version_avatoon_price,
            pricePerWeekText,
            cancelAnyTimeText
        )

        // Converting description HTML string to Spanned
        val descriptionSpannedText = HtmlCompat.fromHtml(descriptionText, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Unlike the base class, no trial template is used here; a free trial is shown only
        // through the visible header.
        setPriceSpannedText(descriptionSpannedText)
    }
}
