/*
 * Shows a three-product paywall in a dark layout and forwards the user's taps to a listener. The
 * layout is inflated into this FrameLayout, and the three price cards are kept in a fixed list.
 * The same list index ties together the product data in setViewData, the index reported to
 * onProductClick and the card highlighted by setSelectedProductIndex. The top carousel is set up
 * through a shared helper, and the payment button has no animation.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionDarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {
    /**
     * Kept as a field because setupCarousel passes the same inflater to the carousel helper after
     * construction.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * With attachToRoot set to true, the layout's children are added to this view, and the lookups
     * below search that attached tree.
     */
    private val view: View = layoutInflater.inflate(R.layout.view_monetization_onboarding_version_dark, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPriceCard1 = view.findViewById<MonetizationOnboardingProductCardDarkView>(R.id.viewPriceCard1)
    private val viewPriceCard2 = view.findViewById<MonetizationOnboardingProductCardDarkView>(R.id.viewPriceCard2)
    private val viewPriceCard3 = view.findViewById<MonetizationOnboardingProductCardDarkView>(R.id.viewPriceCard3)

    /**
     * The order here defines the product index: card 1 is index 0 and card 3 is index 2. Every
     * index-based method below depends on it.
     */
    private val priceCards =
        listOf<MonetizationOnboardingProductCardDarkView>(viewPriceCard1, viewPriceCard2, viewPriceCard3)

    private val paymentButton =
        view.findViewById<Button>(R.id.unlockStickers)

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(
            layoutInflater,
            findViewById<FrameLayout>(R.id.topLayout),
            lifecycleOwner
        )
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Cards are matched to products by position. With two products, cards 1 and 2 are filled
        // and card 3 becomes INVISIBLE, so it still takes up its space. A fourth product or any
        // later one is never shown.
        priceCards.forEachIndexed { productIndex, priceCardView ->
            val productViewData = viewData.getOrNull(productIndex)

            if (productViewData != null) {
                // The two parts are joined with a space, so durationNumber 12 and durationTitle
                // "months" give "12 months".
                priceCardView.setDuration("${productViewData.durationNumber} ${productViewData.durationTitle}")
                priceCardView.setPrice(productViewData.price)
                priceCardView.setPricePerMonth(productViewData.pricePerMonth)
                priceCardView.visibility = View.VISIBLE
            } else {
                priceCardView.visibility = View.INVISIBLE
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        // The reported index is the card's position in priceCards, which is also the product's
        // position in the list given to setViewData.
        priceCards.forEachIndexed { i, priceCardView ->
            priceCardView.setOnClickListener { listener.onProductClick(i) }
        }

        viewClose.setOnClickListener { listener.onCloseClick() }
        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    /**
     * Exactly one card is selected when productIndex is 0 to 2. Any other value, such as -1,
     * deselects all three cards.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        priceCards.forEachIndexed { i, priceCardView ->
            if (productIndex == i)
                priceCardView.setSelected(true, animated)
            else
                priceCardView.setSelected(false, animated)
        }
    }

    /**
     * This variant has no button animation, so the call returns at once.
     */
    override suspend fun startPaymentButtonAnimation() {}

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }
}
