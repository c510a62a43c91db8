package com.velralia.app.monetization.views

import android.text.SpannableString
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * One look of the monetization onboarding paywall. MonetizationOnboardingFragment picks one per
 * MonetizationOnboardingPaywallVersion and drives it through these calls only.
 */
interface MonetizationOnboardingVersionView {

    fun setupCarousel(lifecycleOwner: LifecycleOwner)

    /**
     * Product i of the list goes to the view's card i.
     */
    fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>)

    fun setListener(listener: MonetizationOnboardingVersionListener)

    fun setSelectedProductIndex(productIndex: Int, animated: Boolean)

    fun setPaymentButtonText(text: SpannableString)

    /**
     * Runs until cancelled, for versions that animate their payment button.
     */
    suspend fun startPaymentButtonAnimation()
}
