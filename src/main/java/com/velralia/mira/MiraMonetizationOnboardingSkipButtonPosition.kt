/*
 * Positions sent by the skip-tap event and the matching user property.
 */
package com.velralia.mira

enum class MiraMonetizationOnboardingSkipButtonPosition(val value: String) {
    UNDER_PAY_BUTTON("under_pay_button"), TOP_OF_SCREEN("top_of_screen")
}
