/*
 * Shows one price card per product in the third dark vertical onboarding layout, titled with price
 * and the alternate duration title. Each card also gets a subtitle chosen by whether the product
 * has a billing period. Products are paired with cards by index; extra cards are hidden.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionDarkVertical3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_3,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        priceCards.forEachIndexed { i, view ->
            val priceCardView = view as MonetizationOnboardingProductCardDarkVerticalView
            val data = viewData.getOrNull(i)

            if (data != null) {
                // This layout uses price and durationTitleAlt, not durationNumber or
                // pricePerMonth.
                val title = resources.getString(
                    R.string.view_monetization_onboarding_version_dark_vertical_3_product,
                    data.price,
                    data.durationTitleAlt
                )

                // Turns the card's subtitle on before its text is set below.
                priceCardView.setHasSubtitle(true)
                priceCardView.setTitle(title)
                // A null billingPeriod gets the pay-once-use-forever text; any non-null period
                // gets the good-to-start text.
                priceCardView.setSubtitle(
                    if(data.billingPeriod == null) resources.getString(R.string.monetization_onboarding_pay_once_use_forever)
                    else resources.getString(R.string.monetization_onboarding_good_to_start)
                )

                priceCardView.visibility = VISIBLE
            } else {
                // Hidden cards keep their space, so the layout does not shift when there are fewer
                // products than cards.
                priceCardView.visibility = INVISIBLE
            }
        }
    }

    /**
     * The empty override means the base class carousel setup does not run for this layout.
     */
    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {

    }
}
