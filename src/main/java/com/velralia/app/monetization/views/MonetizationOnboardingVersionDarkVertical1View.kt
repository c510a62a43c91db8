/*
 * Fills the price cards of the first dark vertical onboarding layout with product titles, passing
 * that layout to the base view's constructor. setViewData walks priceCards in order and pairs each
 * card with the product at the same index. Cards without a matching product are hidden.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionDarkVertical1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_1,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Each card is cast to the dark vertical card type, so every entry in priceCards must be
        // that type or the cast throws.
        priceCards.forEachIndexed { i, view ->
            val priceCardView = view as MonetizationOnboardingProductCardDarkVerticalView
            val data = viewData.getOrNull(i)

            if(data != null) {
                // Only indexes 0 and 1 get a title; a card at index 2 or later is made visible
                // with whatever title it already had.
                when (i) {
                    0 -> {
                        // For example, durationNumber 12 and durationTitle "months" give "12
                        // months".
                        val duration = "${data.durationNumber} ${data.durationTitle}"
                        val price = data.price

                        priceCardView.setTitle(resources.getString(R.string.view_monetization_onboarding_version_dark_vertical_product_regular, duration, price))
                    }
                    1 -> {
                        val duration = "${data.durationNumber} ${data.durationTitle}"
                        val price = data.price
                        val pricePerMonth = data.pricePerMonth

                        // The second card uses the discount string, which adds pricePerMonth after
                        // the duration and price.
                        priceCardView.setTitle(resources.getString(R.string.view_monetization_onboarding_version_dark_vertical_product_discount, duration, price, pricePerMonth))
                    }
                }

                priceCardView.visibility = VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the card's space, so the remaining cards do not
                // shift when fewer products arrive.
                priceCardView.visibility = INVISIBLE
            }

        }
    }
}
