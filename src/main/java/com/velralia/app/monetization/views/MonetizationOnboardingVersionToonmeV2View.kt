/*
 * Shows one onboarding paywall variant whose two headers are drawn with a color gradient and whose
 * price line comes from the first product. The base view inflates the layout passed in. This
 * subclass then finds its views, and setViewData chooses whether the price header is visible. It
 * also builds the HTML price text and hands it to setPriceSpannedText.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.text.HtmlCompat
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionToonmeV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionToonmeBaseView(R.layout.view_monetization_onboarding_version_toonme_v2, context, attrs, defStyleAttr, defStyleRes) {

    private val viewPriceHeader: View = findViewById(R.id.priceHeader)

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

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only the first product is used, and an empty list returns early, leaving the views
        // untouched.
        val product = viewData.getOrNull(0) ?: return
        // The price header appears only for products with a free trial.
        viewPriceHeader.visibility = if (product.hasFreeTrialPeriod) VISIBLE else GONE

        val cancelAnyTimeString = resources.getString(R.string.cancel_any_time)

        // A ready weekly price is used when present; otherwise price, duration number and duration
        // title fill the formatted string.
        val pricePerWeekString = product.pricePerWeek
                ?: resources.getString(
                    R.string.view_monetization_onboarding_version_avatoon_price_formatted,
                    product.price,
                    product.durationNumber,
                    product.durationTitle
                )

        // Both strings fill one template that is parsed as legacy-mode HTML, so markup in the
        // template becomes styled spans.
        val priceFormattedString = HtmlCompat.fromHtml(
            resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price,
                pricePerWeekString,
                cancelAnyTimeString
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        setPriceSpannedText(priceFormattedString)
    }
}
