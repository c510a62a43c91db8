/*
 * Serves as an abstract base for single-product paywalls. It inflates a layout chosen by the
 * subclass and binds the close button, the payment button and a price TextView. setViewData turns
 * the first product into an HTML description, and subclasses may replace it while writing through
 * setPriceSpannedText. Carousel setup, product selection, button animation and button text do
 * nothing here.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * viewId is the layout resource supplied by each subclass. That layout must contain viewClose,
 * price and unlockStickers, or the lookups below return null.
 */
abstract class MonetizationOnboardingVersionToonmeBaseView @JvmOverloads constructor(
    viewId: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This runs before any subclass initializer, so subclass init blocks can already call
     * findViewById on the inflated views.
     */
    private val view: View = layoutInflater.inflate(viewId, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPrice = view.findViewById<TextView>(R.id.price)
    private val paymentButton = view.findViewById<Button>(R.id.unlockStickers)

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {}

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only index 0 is read, and any other products are ignored. An empty list leaves the price
        // text unchanged.
        val productViewData = viewData.getOrNull(0) ?: return

        val cancelAnyTimeText = resources.getString(R.string.cancel_any_time)
        val getThreeDaysForFreeText = resources.getString(R.string.monetization_promo_get_three_days_for_free)

        // Example: if pricePerWeek is null, the formatted template receives price, durationNumber
        // and durationTitle in that order.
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

        // The trial template takes three arguments: price, free-days text and cancel text. The
        // plain template takes two: price and cancel text.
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

        // The parsed HTML goes through the same setter that subclasses use.
        setPriceSpannedText(descriptionSpannedText)
    }

    protected fun setPriceSpannedText(text: Spanned) {
        viewPrice.text = text
    }

    /**
     * No product click is wired because these layouts show a single product.
     */
    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        viewClose.setOnClickListener { listener.onCloseClick() }
        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    /**
     * With only one product there is nothing to select, so the call is ignored.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {}

    override suspend fun startPaymentButtonAnimation() {}

    /**
     * The button keeps the text from its layout, because the given text is dropped.
     */
    override fun setPaymentButtonText(text: SpannableString) {}
}
