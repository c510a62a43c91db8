/*
 * Feeds profiles to the app's SelnodexBillingService through Selnodex.deliverProfile and reads
 * hasPremiumFlow and premiumExtendedStatus straight after each one. Both are expected to reflect
 * the delivered profile with no waiting.
 */
package com.velralia.app.monetization.selnodex

import com.selnodex.Selnodex
import com.selnodex.models.SelnodexProfile
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * Premium is decided by the app's SelnodexBillingService alone: only a profile with an active
 * purchase turns premium on (the paywall SDK stand-in delivers one only when a test asks).
 */
@RunWith(RobolectricTestRunner::class)
class SelnodexBillingServiceTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun onlyAnActiveSubscriptionOrAPurchaseMakesPremium() {
        // Takes the service from the app's DI graph.
        val service = start.di.instance<SelnodexBillingService>()

        // An active subscription gives premium and the PURCHASED status.
        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = true, unsubscribedAt = null)))
        assertTrue(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.PURCHASED, service.premiumExtendedStatus)

        // Inactive with an unsubscribe time set: premium is off, but the status records that it
        // was held before.
        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = false, unsubscribedAt = "2026-01-01")))
        assertFalse(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_BUT_PREVIOUSLY_WAS, service.premiumExtendedStatus)

        // Inactive with no unsubscribe time reads as never purchased. For an inactive
        // subscription, unsubscribedAt alone separates the two statuses.
        Selnodex.deliverProfile(profile(SelnodexProfile.Subscription("premium_weekly", isActive = false, unsubscribedAt = null)))
        assertFalse(service.hasPremiumFlow.value)
        assertEquals(ExtendedPurchaseStatus.NOT_PURCHASED_AND_NEVER_WAS, service.premiumExtendedStatus)
    }

    /**
     * A profile with no non-subscription purchases and the one subscription, keyed by its vendor
     * product id.
     */
    private fun profile(subscription: SelnodexProfile.Subscription) =
        SelnodexProfile(nonSubscriptions = emptyMap(), subscriptions = mapOf(subscription.vendorProductId to subscription))
}
