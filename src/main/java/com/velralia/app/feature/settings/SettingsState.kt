package com.velralia.app.feature.settings

/**
 * What the settings list shows: the rows that depend on the user's state and the switches' values.
 */
data class SettingsState(
    val isDeveloperActionsVisible: Boolean,
    val isUseAmplitudeSessionTrackingChecked: Boolean,
    val isBuyPremiumVisible: Boolean,
    val isWatermarkEnabled: Boolean,
    val isTransparentBackgroundEnabled: Boolean,
    val isPrintQualityEnabled: Boolean,
    val isInstallKeyboardVisible: Boolean,
    val isSignInVisible: Boolean,
    val visibleBanners: List<BannerEnum>,
)
