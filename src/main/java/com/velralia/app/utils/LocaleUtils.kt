/*
 * Formats a locale as its language, plus an underscore and the country when present, e.g. en_US or
 * en.
 */
package com.velralia.app.utils

import java.util.Locale

object LocaleUtils {
    fun localeToGetEmojisString(locale: Locale): String {
        return if (locale.country.isNotEmpty()) {
            "${locale.language}_${locale.country}"
        } else {
            locale.language
        }
    }
}
