package com.velralia.core.monetization

/**
 * The paywall of the monetization onboarding, with the screen it is drawn on and where the first
 * start shows it.
 */
interface MonetizationOnboardingPaywall : Paywall {
    val version: MonetizationOnboardingPaywallVersion
    val firstStartLocation: MonetizationOnboardingFirstStartLocation
}
