/*
 * Shows one price card per product in the second dark vertical onboarding layout, each titled with
 * its duration and monthly price. Cards are matched to products by index, and every card that has
 * a product gets the same string format, unlike the first layout, which formats its first two
 * cards differently.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionDarkVertical2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_2,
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
                // The raw durationNumber and durationTitle go into the format string as separate
                // arguments, not joined into one duration string first.
                val title = resources.getString(
                    R.string.view_monetization_onboarding_version_dark_vertical_2_product,
                    data.durationNumber,
                    data.durationTitle,
                    data.pricePerMonth
                )

                priceCardView.setTitle(title)
                priceCardView.visibility = VISIBLE
            } else {
                // A card past the end of the product list stays in the layout but is not drawn.
                priceCardView.visibility = INVISIBLE
            }
        }
    }

    /**
     * The empty body replaces the base class behavior for this layout, so nothing is set up when a
     * lifecycle owner is passed in.
     */
    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
    }
}
