package com.velralia.app.monetization

import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation

/**
 * Where the first start shows the monetization onboarding. fetchFirstStartLocation starts the
 * lookup; getFirstStartLocation answers from what has arrived so far.
 */
interface MonetizationOnboardingFirstStartLocationRepository {
    fun fetchFirstStartLocation()

    fun getFirstStartLocation(): MonetizationOnboardingFirstStartLocation
}
