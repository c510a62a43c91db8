/*
 * Builds an id from the lowercased name, an underscore, then the locale's simple language tag.
 */
package com.velralia.app.utils

import java.util.Locale

object SuggestionUtils {
    fun createSuggestionId(suggestionName: String, locale: Locale): String {
        return "${suggestionName.lowercase()}_${locale.toSimpleLanguageTag()}"
    }
}
