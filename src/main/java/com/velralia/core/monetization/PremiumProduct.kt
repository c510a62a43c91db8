package com.velralia.core.monetization

/**
 * A product the user can buy, with its prices as the store shows them.
 */
interface PremiumProduct {
    val productId: String
    val productType: PremiumProductType
    val price: String?
    val period: BillingPeriod?
    val weeklyPrice: String?
    val monthlyPrice: String?
    val introductoryPrice: String?
    val introductoryPriceDiscount: String?
    val hasFreeTrialPeriod: Boolean
}
