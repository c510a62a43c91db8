package com.velralia.app.monetization.selnodex

import com.selnodex.models.SelnodexPaywall
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.PremiumProduct

/**
 * Also implements HasSelnodexPaywall, so code holding only the core interface can reach the
 * underlying SelnodexPaywall.
 */
data class SelnodexMonetizationOnboardingPaywall(
    override val version: MonetizationOnboardingPaywallVersion,
    override val firstStartLocation: MonetizationOnboardingFirstStartLocation,
    override val products: List<PremiumProduct>,
    override val selnodexPaywall: SelnodexPaywall
) : MonetizationOnboardingPaywall, HasSelnodexPaywall
