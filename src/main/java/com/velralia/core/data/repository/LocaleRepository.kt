/*
 * Holds a fixed set of locales, keeps only those whose language the runtime has some locale for,
 * and exposes the current locale as a StateFlow.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LocaleRepository(private val profileStorage: ProfileStorage) {

    private val supportedLocales = setOf(
        Locale("de"),
        Locale("en"),
        Locale("es"),
        Locale("es", "419"),
        Locale("fr"),
        Locale("ja"),
        Locale("in"),
        Locale("it"),
        Locale("ko"),
        Locale("ms"),
        Locale("pt"),
        Locale("pt", "BR"),
        Locale("ru"),
        Locale("th"),
        Locale("tr"),
        Locale("vi"),
        Locale("zh", "CN"),
        Locale("zh", "TW")
    )

    /**
     * Entries are matched by language alone, so es-419 is kept whenever any Spanish locale exists.
     * The result is sorted by lowercased English display name and computed once, on first access.
     */
    val existingLocales: Array<Locale> by lazy {
        val allLocales = Locale.getAvailableLocales()
        val allLanguages = allLocales.map { locale -> locale.language }.toSet()
        supportedLocales.filter { locale -> allLanguages.contains(locale.language) }.sortedBy { locale -> locale.getDisplayName(Locale.US).lowercase(Locale.US) }.toTypedArray()
    }

    /**
     * The flow is seeded once from profileStorage at construction, and that value may be null.
     * setLocale changes only this flow and never writes back to profileStorage.
     */
    private val localeMutableStateFlow = MutableStateFlow(profileStorage.locale)
    val localeFlow: StateFlow<Locale?> = localeMutableStateFlow

    fun setLocale(locale: Locale) {
        localeMutableStateFlow.value = locale
    }
}
