package com.velralia.core.room.converter

import androidx.room.TypeConverter
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Stores a Locale as its BCP 47 language tag; null maps to null both ways.
 */
object LocaleTypeConverter {

    @JvmStatic
    @TypeConverter
    fun toLocale(languageTag: String?): Locale? {
        return languageTag?.let { Locale.forLanguageTag(it) }
    }

    @JvmStatic
    @TypeConverter
    fun toLanguageTag(locale: Locale?): String? {
        return locale?.toLanguageTag()
    }
}
