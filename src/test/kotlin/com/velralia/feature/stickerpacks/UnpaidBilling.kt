package com.velralia.feature.stickerpacks

import android.app.Activity
import android.content.Intent
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

/**
 * A user who has bought nothing; the sticker-pack tests buy nothing either.
 */
class UnpaidBillingService : BillingService {
    override val hasPremiumFlow = MutableStateFlow(false)
    override val premiumExtendedStatusFlow = flowOf(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS)
    override val premiumExtendedStatus = ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS
    override fun setActivity(activity: Activity) = Unit
    override fun start() = Unit
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
    override fun refresh() = Unit
    override suspend fun purchaseProduct(activity: Activity, product: PremiumProduct) = Unit
}

class UnpaidBillingRepository : BillingRepository {
    override val hasPremiumStateFlow = MutableStateFlow(false)
    override suspend fun getPaywallWithId(id: String): Paywall = error("no paywall in these tests")
    override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall? = null
    override fun logShowPaywall(paywall: Paywall) = Unit
    override suspend fun makePurchase(activity: Activity, product: PremiumProduct) = Unit
}
