/*
 * Each constant's value is its name in lowercase, for example "vertical_dark_2" for
 * VERTICAL_DARK_2, and no two values are the same.
 */
package com.velralia.core.monetization

/**
 * The look of the monetization onboarding screen.
 */
enum class MonetizationOnboardingPaywallVersion(val value: String) {
    BASE("base"),
    DARK("dark"),
    VERTICAL_DARK("vertical_dark"),
    VERTICAL_DARK_2("vertical_dark_2"),
    VERTICAL_DARK_3("vertical_dark_3"),
    AVATOON("avatoon"),
    TOONME("toonme"),
    TOONME_V2("toonme_v2"),
    FACEFALL("facefall")
}
