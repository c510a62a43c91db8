/*
 * Shows a single-product onboarding paywall. It inflates its layout, gives both headers gradient
 * text, and renders one HTML-formatted price line from the first product's data. A host passes
 * products in through setViewData and wires close and continue clicks to its listener through
 * setListener.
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
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionToonmeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    MonetizationOnboardingVersionView {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Inflating with attachToRoot set to true makes the layout this FrameLayout's child; the
     * findViewById lookups below run after this initializer, so it must stay first.
     */
    private val view: View =
        layoutInflater.inflate(R.layout.view_monetization_onboarding_version_toonme, this, true)

    private val viewHeader1: TextView = view.findViewById(R.id.header1)
    private val viewHeader2: TextView = view.findViewById(R.id.header2)
    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPrice: TextView = view.findViewById(R.id.price)
    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    /**
     * The init block runs after the property initializers above, so both header views are already
     * found when the gradient is applied.
     */
    init {
        MonetizationOnboardingTextGradientHelper.enableGradient(viewHeader1)
        MonetizationOnboardingTextGradientHelper.enableGradient(viewHeader2)
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only the first product is shown, and an empty list returns early, leaving the price text
        // as it was.
        val data = viewData.getOrNull(0) ?: return

        val cancelAnytimeString = resources.getString(R.string.cancel_any_time)
        val threeDaysFreeString = resources.getString(R.string.monetization_promo_get_three_days_for_free)

        // A ready-made weekly price is used when present; when it is null, a price string is
        // formatted from the price, the duration number and the duration title.
        val pricePerWeek =
            data.pricePerWeek
                ?: resources.getString(
                    R.string.view_monetization_onboarding_version_avatoon_price_formatted,
                    data.price,
                    data.durationNumber,
                    data.durationTitle
                )

        // With a free trial, the three-days-free text sits between the price and the
        // cancel-anytime notice; without one, only the price and the notice are used.
        val priceString = if (data.hasFreeTrialPeriod) {
            resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price_with_free_trial,
                pricePerWeek,
                threeDaysFreeString,
                cancelAnytimeString
            )
        } else {
            resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price,
                pricePerWeek,
                cancelAnytimeString
            )
        }

        // The formatted string is parsed as HTML, so any markup in the string resources shows as
        // styled text instead of literal tags.
        val spanned: Spanned =
            HtmlCompat.fromHtml(priceString, HtmlCompat.FROM_HTML_MODE_LEGACY)

        viewPrice.text = spanned
    }

    /**
     * Each call replaces the earlier click handlers on the close view and the payment button, so
     * only the latest listener gets the callbacks.
     */
    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        viewClose.setOnClickListener {
            listener.onCloseClick()
        }

        paymentButton.setOnClickListener {
            listener.onContinueClick()
        }
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
    }

    override suspend fun startPaymentButtonAnimation() {
    }

    override fun setPaymentButtonText(text: SpannableString) {
    }
}
