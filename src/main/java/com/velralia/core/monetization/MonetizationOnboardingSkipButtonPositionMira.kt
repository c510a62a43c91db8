/*
 * Maps each skip button position to the Mira constant of the same name. The exhaustive when needs
 * a branch for any added position. JvmName sets the Java class name.
 */
@file:JvmName("MonetizationOnboardingSkipButtonPositionKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationOnboardingSkipButtonPosition

val MonetizationOnboardingSkipButtonPosition.mira: MiraMonetizationOnboardingSkipButtonPosition
	get() = when (this) {
		MonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON -> MiraMonetizationOnboardingSkipButtonPosition.UNDER_PAY_BUTTON
		MonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN -> MiraMonetizationOnboardingSkipButtonPosition.TOP_OF_SCREEN
	}
