/*
 * Shows the Toonme single-product paywall using the shared base view. It applies a text gradient
 * to both header lines at construction. It then builds the price description itself: the weekly
 * price if present, otherwise a formatted price with its duration, and the trial or plain template
 * depending on hasFreeTrialPeriod.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.text.HtmlCompat
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionToonmeV1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionToonmeBaseView(
    R.layout.view_monetization_onboarding_version_toonme,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    /**
     * The headers are looked up after the base constructor has inflated the layout. Both use the
     * same start and end colours.
     */
    init {
        MonetizationOnboardingTextGradientHelper.enableGradientRes(
            findViewById(R.id.header1),
            R.color.monetizationOnboardingTextGradientStart,
            R.color.monetizationOnboardingTextGradientEnd
        )

        MonetizationOnboardingTextGradientHelper.enableGradientRes(
            findViewById(R.id.header2),
            R.color.monetizationOnboardingTextGradientStart,
            R.color.monetizationOnboardingTextGradientEnd
        )
    }

    /**
     * The first product decides everything. An empty list returns without touching the price text.
     */
    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        val productViewData = viewData.getOrNull(0) ?: return

        val cancelAnyTimeText = resources.getString(R.string.cancel_any_time)
        val getThreeDaysForFreeText = resources.getString(R.string.monetization_promo_get_three_days_for_free)

        // The fallback applies only when pricePerWeek is null. It combines price, durationNumber
        // and durationTitle through the formatted template.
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

        // A trial product gets the three-argument template, which adds the free-days text between
        // the price and the cancel text.
        val descriptionText = if (productViewData.hasFreeTrialPeriod) {
            resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price_with_free_trial,
                pricePerWeekText,
                getThreeDaysForFreeText,
                cancelAnyTimeText
            )
        } else {
            // Inserting price into description text
            resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price,
                pricePerWeekText,
                cancelAnyTimeText
            )
        }

        // Converting description HTML string to Spanned
        val descriptionSpannedText = HtmlCompat.fromHtml(descriptionText, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The result is written to the base class's price TextView through its protected setter.
        setPriceSpannedText(descriptionSpannedText)
    }
}
