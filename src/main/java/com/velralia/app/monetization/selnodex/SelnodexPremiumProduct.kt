package com.velralia.app.monetization.selnodex

import com.selnodex.models.SelnodexPaywallProduct
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType

/**
 * Keeps the source SelnodexPaywallProduct next to the display fields, so equality and copy also
 * compare and carry that product.
 */
data class SelnodexPremiumProduct(
    override val productId: String,
    override val productType: PremiumProductType,
    override val price: String?,
    override val period: BillingPeriod?,
    override val weeklyPrice: String?,
    override val monthlyPrice: String?,
    override val introductoryPrice: String?,
    override val introductoryPriceDiscount: String?,
    override val hasFreeTrialPeriod: Boolean,

    val productModel: SelnodexPaywallProduct
) : PremiumProduct
