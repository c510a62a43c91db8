/*
 * Wraps a Locale, falls back to Locale.US when its language is blank, and logs that fallback.
 */
package com.velralia.core

import com.velralia.core.exception.EmptyLocaleException
import com.velralia.core.utils.toSimpleLanguageTag
import java.util.Locale
import timber.log.Timber

class LocaleWithLanguageTag(locale: Locale) {
    val locale = if (locale.language.isBlank()) Locale.US else locale
    /**
     * Reads this.locale rather than the constructor argument, so the tag always matches the
     * fallback.
     */
    val languageTag: String = this.locale.toSimpleLanguageTag()

    init {
        // invalid locale
        if (locale.language.isBlank()) {
            Timber.e(EmptyLocaleException(locale))
        }
    }
}
