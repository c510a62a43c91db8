package com.velralia.core.monetization

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/**
 * Purchases and paywalls of the billing service. Premium is off until a purchase says otherwise.
 */
interface BillingRepository {
    val hasPremiumStateFlow: StateFlow<Boolean>

    suspend fun getPaywallWithId(id: String): Paywall

    suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall?

    fun logShowPaywall(paywall: Paywall)

    suspend fun makePurchase(activity: Activity, product: PremiumProduct)
}

val BillingRepository.hasPremium: Boolean
    get() = hasPremiumStateFlow.value
