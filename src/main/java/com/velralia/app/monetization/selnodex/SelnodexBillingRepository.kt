/*
 * Turns Selnodex paywalls and their products into the app's billing model. Both paywall getters
 * first fetch the SelnodexPaywall from SelnodexBillingService. They then ask the service for that
 * paywall's products, convert each one, and wrap the result together with the source paywall, so
 * logShowPaywall can later hand that same paywall back to Selnodex through HasSelnodexPaywall.
 * Each product conversion asks BillingStringRepository for its weekly, monthly and discount
 * strings and turns the Selnodex period into a java.time.Period. Purchases are passed straight to
 * the service.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.velralia.app.monetization.BillingStringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType
import com.velralia.core.monetization.PromoPaywall
import com.velralia.core.monetization.toBillingPeriod
import kotlinx.coroutines.flow.StateFlow
import java.time.Period

/**
 * Premium comes from SelnodexBillingService alone; paywalls and their products come from Selnodex,
 * with per-week and per-month prices from BillingStringRepository. Failures of Selnodex reach the
 * caller as SelnodexError.
 */
internal class SelnodexBillingRepository(
    private val selnodexBillingService: SelnodexBillingService,
    private val billingStringRepository: BillingStringRepository
) : BillingRepository {

    override val hasPremiumStateFlow: StateFlow<Boolean>
        get() = selnodexBillingService.hasPremiumFlow

    /**
     * The paywall must be fetched before its products, since getProducts takes it as input; the
     * result is a SelnodexPromoPaywall, which logShowPaywall can report.
     */
    override suspend fun getPaywallWithId(id: String): Paywall {
        val paywall = selnodexBillingService.getPaywall(id)

        return SelnodexPromoPaywall(products = getProducts(paywall), selnodexPaywall = paywall)
    }

    /**
     * Version and first start location come from the paywall's remote config; a missing or unknown
     * value gives BASE and AFTER_CAMERA.
     */
    override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall? {
        val paywall = selnodexBillingService.getPaywall(MONETIZATION_ONBOARDING_PAYWALL_ID)
        // A null remoteConfig leaves both strings null; null matches no enum value, so the
        // defaults below are used.
        val version = paywall.remoteConfig?.optString(KEY_VERSION)
        val firstStartLocation = paywall.remoteConfig?.optString(KEY_FIRST_START_LOCATION)

        // Matching is exact on each enum's value: a config version that differs from every value,
        // even only in letter case, falls back to BASE.
        return SelnodexMonetizationOnboardingPaywall(
            version = MonetizationOnboardingPaywallVersion.values().firstOrNull { it.value == version }
                ?: MonetizationOnboardingPaywallVersion.BASE,
            firstStartLocation = MonetizationOnboardingFirstStartLocation.values().firstOrNull { it.value == firstStartLocation }
                ?: MonetizationOnboardingFirstStartLocation.AFTER_CAMERA,
            products = getProducts(paywall),
            selnodexPaywall = paywall
        )
    }

    override fun logShowPaywall(paywall: Paywall) {
        // Only paywalls that came from Selnodex are reported.
        (paywall as? HasSelnodexPaywall)?.let { Selnodex.logShowPaywall(it.selnodexPaywall) }
    }

    override suspend fun makePurchase(activity: Activity, product: PremiumProduct) {
        selnodexBillingService.purchaseProduct(activity, product)
    }

    /**
     * Products keep the order in which the service returns them.
     */
    private suspend fun getProducts(paywall: SelnodexPaywall): List<PremiumProduct> =
        selnodexBillingService.getPaywallProducts(paywall).map { it.toPremiumProduct() }

    /**
     * A product with a subscription period is a subscription; one without is bought once.
     */
    private fun SelnodexPaywallProduct.toPremiumProduct(): SelnodexPremiumProduct {
        // productType is passed on to the three BillingStringRepository calls below, together with
        // the raw price and currency code.
        val productType = if (subscriptionPeriod != null) PremiumProductType.SUBSCRIPTION else PremiumProductType.ONETIME

        // price shows localizedPrice, while the weekly, monthly and discount strings are computed
        // from the numeric price; productModel keeps the Selnodex product itself on the result.
        return SelnodexPremiumProduct(
            productId = vendorProductId,
            productType = productType,
            price = localizedPrice,
            period = subscriptionPeriod?.toPeriod()?.toBillingPeriod(),
            weeklyPrice = billingStringRepository.getPremiumSubscriptionWeeklyPrice(productType, subscriptionPeriod, price, currencyCode),
            monthlyPrice = billingStringRepository.getPremiumSubscriptionMonthlyPrice(productType, subscriptionPeriod, price, currencyCode),
            introductoryPrice = localizedIntroductoryPrice,
            introductoryPriceDiscount = billingStringRepository.getIntroductoryDiscountPercent(productType, introductoryPrice, price),
            hasFreeTrialPeriod = freeTrialPeriod != null,
            productModel = this
        )
    }

    /**
     * Example: WEEK with numberOfUnits 2 gives Period.ofWeeks(2), which is 14 days. An UNKNOWN
     * unit gives null, so such a product still counts as a subscription but has no period.
     */
    private fun SelnodexProductSubscriptionPeriod.toPeriod(): Period? = when (unit) {
        SelnodexPeriodUnit.DAY -> Period.ofDays(numberOfUnits)
        SelnodexPeriodUnit.WEEK -> Period.ofWeeks(numberOfUnits)
        SelnodexPeriodUnit.MONTH -> Period.ofMonths(numberOfUnits)
        SelnodexPeriodUnit.YEAR -> Period.ofYears(numberOfUnits)
        SelnodexPeriodUnit.UNKNOWN -> null
    }

    /**
     * Implements HasSelnodexPaywall so that logShowPaywall can recover the source paywall from it.
     */
    private data class SelnodexPromoPaywall(
        override val products: List<PremiumProduct>,
        override val selnodexPaywall: SelnodexPaywall
    ) : PromoPaywall, HasSelnodexPaywall

    companion object {
        /**
         * Selnodex id of the paywall that getMonetizationOnboardingPaywall loads; the two keys
         * below name entries in its remote config.
         */
        private const val MONETIZATION_ONBOARDING_PAYWALL_ID = "monetization_onboarding"
        private const val KEY_VERSION = "version"
        private const val KEY_FIRST_START_LOCATION = "first_start_location"
    }
}
