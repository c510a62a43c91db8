/*
 * Base view for the dark vertical onboarding versions. It inflates the subclass's layout into
 * itself, looks up the close view, two price cards and the payment button, and implements the
 * MonetizationOnboardingVersionView calls on them. A card's position in priceCards is the product
 * index used both for taps and for selection. Properties are initialized in declaration order, so
 * inflation happens before any lookup.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * The dark vertical versions: two product cards under a top layout, drawn from the layout that each
 * subclass names.
 */
abstract class MonetizationOnboardingVersionDarkVerticalBaseView @JvmOverloads constructor(
    @LayoutRes layoutRes: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * With attachToRoot true, inflate returns the root, so view is this FrameLayout itself.
     */
    private val view: View =
        layoutInflater.inflate(layoutRes, this, true)

    /**
     * A layout without one of these ids fails here, during construction, because a null reaches a
     * non-null property.
     */
    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPriceCard1: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard1)
    private val viewPriceCard2: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard2)
    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    /**
     * Index 0 is viewPriceCard1 and index 1 is viewPriceCard2.
     */
    protected val priceCards = listOf(viewPriceCard1, viewPriceCard2)

    /**
     * Each subclass titles its cards in its own way.
     */
    abstract override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>)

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

    /**
     * The carousel goes into the topLayout of the inflated layout.
     */
    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(
            layoutInflater,
            findViewById(R.id.topLayout),
            lifecycleOwner
        )
    }

    /**
     * Every card gets a call, so the previous selection is cleared; an index outside 0..1 leaves
     * both cards unselected.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        priceCards.forEachIndexed { i, viewPriceCard ->
            if (productIndex == i) {
                viewPriceCard.setSelected(true, animated)
            } else {
                viewPriceCard.setSelected(false, animated)
            }
        }
    }

    /**
     * Returns at once unless a subclass overrides it.
     */
    override suspend fun startPaymentButtonAnimation() {
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }
}
