// Stand-in for the Selnodex SDK's paywall product (com.selnodex.models.SelnodexPaywallProduct).
package com.selnodex.models

import java.math.BigDecimal

data class SelnodexPaywallProduct(
    val vendorProductId: String,
    val price: BigDecimal,
    val currencyCode: String,
    val localizedPrice: String,
    val subscriptionPeriod: SelnodexProductSubscriptionPeriod?,
    val introductoryPrice: BigDecimal?,
    val localizedIntroductoryPrice: String?,
    val freeTrialPeriod: SelnodexProductSubscriptionPeriod?
)
