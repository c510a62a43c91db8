/*
 * Maps each first-start location one to one onto the Mira constant of the same name, DO_NOT_SHOW
 * included. The when is an expression over all five constants. A new
 * MonetizationOnboardingFirstStartLocation constant therefore fails to compile until it gets a
 * branch here. JvmName sets the Java class name.
 */
@file:JvmName("MonetizationOnboardingFirstStartLocationKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationOnboardingFirstStartLocation

val MonetizationOnboardingFirstStartLocation.mira: MiraMonetizationOnboardingFirstStartLocation
	get() = when (this) {
		MonetizationOnboardingFirstStartLocation.AFTER_GDPR -> MiraMonetizationOnboardingFirstStartLocation.AFTER_GDPR
		MonetizationOnboardingFirstStartLocation.AFTER_CAMERA -> MiraMonetizationOnboardingFirstStartLocation.AFTER_CAMERA
		MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE -> MiraMonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE
		MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR -> MiraMonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR
		MonetizationOnboardingFirstStartLocation.DO_NOT_SHOW -> MiraMonetizationOnboardingFirstStartLocation.DO_NOT_SHOW
	}
