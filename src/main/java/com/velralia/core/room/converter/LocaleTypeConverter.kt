package com.velralia.core.room.converter

import androidx.room.TypeConverter
import java.util.Locale

/**
 * Stores a Locale as its BCP 47 language tag; null maps to null both ways.
 */
object LocaleTypeConverter {
    @JvmStatic
    @TypeConverter
    fun toLanguageTag(locale: Locale?): String? = locale?.toLanguageTag()

    @JvmStatic
    @TypeConverter
    fun toLocale(languageTag: String?): Locale? = languageTag?.let { Locale.forLanguageTag(it) }
}
