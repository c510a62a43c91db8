package com.velralia.core.data.repository

import android.app.Activity
import android.content.Intent
import com.velralia.core.monetization.PremiumProduct
import com.velralia.mira.MiraSubscriptionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * One-to-one mapping; the exhaustive when stops compiling if a status is added.
 */
val ExtendedPurchaseStatus.mira
    get() = when (this) {
        ExtendedPurchaseStatus.PURCHASED -> MiraSubscriptionStatus.PURCHASED
        ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS
        ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS -> MiraSubscriptionStatus.NOT_PURCHASED_AND_NEVER_WAS
    }

/**
 * The store that sells premium: its state and its purchase flow.
 */
interface BillingService {
    val hasPremiumFlow: StateFlow<Boolean>
    val premiumExtendedStatusFlow: Flow<ExtendedPurchaseStatus>
    val premiumExtendedStatus: ExtendedPurchaseStatus

    fun setActivity(activity: Activity)

    fun start()

    /**
     * @return true when the result belonged to a purchase and was handled.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun refresh()

    suspend fun purchaseProduct(activity: Activity, product: PremiumProduct)
}
