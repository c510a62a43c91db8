package com.velralia.feature.keyboard

import com.velralia.app.analytics.setKeyboardSubtypeCurrentLocale
import com.velralia.app.analytics.setKeyboardSubtypeLocaleProperties
import com.velralia.core.ApplicationContext
import com.velralia.mira.Mira

/**
 * Sets the keyboard's languages as analytics user properties.
 *
 * @property context [ApplicationContext] instance.
 * @property mira [Mira] instance.
 */
class KeyboardComplexAnalyticsService(
    private val context: ApplicationContext,
    private val mira: Mira
) {

    fun setKeyboardSubtypeLocaleProperties() {
        mira.setKeyboardSubtypeLocaleProperties(context)
    }

    fun setKeyboardSubtypeCurrentLocale() {
        mira.setKeyboardSubtypeCurrentLocale(context)
    }
}
