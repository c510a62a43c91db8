package com.velralia.mira

/**
 * Where an offer paywall was opened from.
 */
enum class MiraOfferMonetizationOnboardingSource(val value: String) {
    SELNODEX("selnodex")
}
