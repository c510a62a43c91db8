/*
 * Converts each MonetizationIcon to the MiraMonetizationIcon of the same name. The when covers
 * every constant, so a new MonetizationIcon constant fails to compile until it gets a branch here.
 * JvmName sets the Java class name.
 */
@file:JvmName("MonetizationIconKt")

package com.velralia.core.monetization

import com.velralia.mira.MiraMonetizationIcon

val MonetizationIcon.mira: MiraMonetizationIcon
	get() = when (this) {
		MonetizationIcon.WHITE_ICON -> MiraMonetizationIcon.WHITE_ICON
		MonetizationIcon.PURPLE_ICON -> MiraMonetizationIcon.PURPLE_ICON
		MonetizationIcon.WHITE_ICON_WITH_TEXT -> MiraMonetizationIcon.WHITE_ICON_WITH_TEXT
		MonetizationIcon.PURPLE_ICON_WITH_TEXT -> MiraMonetizationIcon.PURPLE_ICON_WITH_TEXT
		MonetizationIcon.VIOLET_ICON_WITH_TEXT -> MiraMonetizationIcon.VIOLET_ICON_WITH_TEXT
	}
