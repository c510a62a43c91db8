/*
 * Holds what the onboarding paywall displays: which paywall version to show and the products
 * offered on it.
 */
package com.velralia.app.monetization

import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion

data class MonetizationOnboardingViewData(
    val version: MonetizationOnboardingPaywallVersion,
    val products: List<ProductViewData>
) {

    /**
     * Display data for one product, held mostly as preformatted strings; billingPeriod and the
     * three price fields may each be null, so the screen has to handle their absence.
     */
    data class ProductViewData(
        val billingPeriod: BillingPeriod?,
        val durationNumber: String,
        val durationTitle: String,
        val durationTitleAlt: String,
        val price: String?,
        val pricePerWeek: String?,
        val pricePerMonth: String?,
        val hasFreeTrialPeriod: Boolean
    )

}
