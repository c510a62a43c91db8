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

class MonetizationOnboardingVersionDarkVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater = LayoutInflater.from(context)
    private val view: View =
        layoutInflater.inflate(R.layout.view_monetization_onboarding_version_dark_vertical, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPriceCard1: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard1)
    private val viewPriceCard2: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard2)
    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    private val priceCards = listOf(viewPriceCard1, viewPriceCard2)

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Cards match products by position. A missing product hides its card with INVISIBLE, so
        // the card keeps its layout space.
        priceCards.forEachIndexed { i, viewPriceCard ->
            val data = viewData.getOrNull(i)

            if (data != null) {
                // The first card shows a regular price. The second shows a discount price with the
                // monthly price. Products past the second are ignored.
                when (i) {
                    0 -> {
                        viewPriceCard.setRegularProduct(
                            "${data.durationNumber} ${data.durationTitle}",
                            data.price
                        )
                    }
                    1 -> {
                        viewPriceCard.setDiscountProduct(
                            "${data.durationNumber} ${data.durationTitle}",
                            data.price,
                            data.pricePerMonth
                        )
                    }
                }

                // Reset to visible, because an earlier call with fewer products may have hidden
                // this card.
                viewPriceCard.visibility = View.VISIBLE
            } else {
                viewPriceCard.visibility = View.INVISIBLE
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        priceCards.forEachIndexed { i, viewPriceCard ->
            viewPriceCard.setOnClickListener {
                // Reports the card's list position as the product index, the same order
                // setViewData uses.
                listener.onProductClick(i)
            }
        }

        viewClose.setOnClickListener {
            listener.onCloseClick()
        }

        paymentButton.setOnClickListener {
            listener.onContinueClick()
        }
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(
            layoutInflater,
            findViewById(R.id.topLayout),
            lifecycleOwner
        )
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        priceCards.forEachIndexed { i, viewPriceCard ->
            if (productIndex == i) {
                viewPriceCard.setSelected(true, animated)
            } else {
                viewPriceCard.setSelected(false, animated)
            }
        }
    }

    override suspend fun startPaymentButtonAnimation() {
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }
}
