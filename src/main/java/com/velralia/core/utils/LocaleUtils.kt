/*
 * Formats a Locale as its lowercase language, followed by an underscore and the uppercase country
 * when one is set, e.g. en_US or de.
 */
package com.velralia.core.utils

import java.util.Locale

object LocaleUtils {

    fun localeToGetEmojisString(locale: Locale): String {
        val stringBuilder = StringBuilder(5)

        // Casing under Locale.US keeps the output independent of the device's default locale, e.g.
        // Turkish dotted i rules.
        stringBuilder.append(locale.language.lowercase(Locale.US))

        val country = locale.country
        if (country.isNotBlank()) {
            stringBuilder.append("_")
            stringBuilder.append(country.uppercase(Locale.US))
        }

        return stringBuilder.toString()
    }

}
