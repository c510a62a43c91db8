/*
 * Two positions for the onboarding skip button, each with a lowercase value.
 */
package com.velralia.core.monetization

enum class MonetizationOnboardingSkipButtonPosition(val value: String) {
	UNDER_PAY_BUTTON("under_pay_button"),
	TOP_OF_SCREEN("top_of_screen"),
}
