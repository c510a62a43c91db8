// Stand-in for the Selnodex SDK's customer profile (com.selnodex.models.SelnodexProfile).
package com.selnodex.models

data class SelnodexProfile(
    val nonSubscriptions: Map<String, List<NonSubscription>>,
    val subscriptions: Map<String, Subscription>
) {
    data class NonSubscription(val vendorProductId: String, val purchasedAt: String)

    data class Subscription(
        val vendorProductId: String,
        val isActive: Boolean,
        val unsubscribedAt: String?
    )
}
