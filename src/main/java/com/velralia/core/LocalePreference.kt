/*
 * Delegated Locale property over one SharedPreferences string key, converting to and from a
 * language tag on each access.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stores the locale as its BCP 47 language tag.
 */
class LocalePreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Locale
): ReadWriteProperty<Any, Locale> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Locale {
        // A missing key gives defaultValue, and a stored tag such as en-US becomes language en,
        // country US; a malformed tag still produces some Locale from forLanguageTag, so it does
        // not fall back to defaultValue.
        return sharedPreferences.getString(name, null)?.let { Locale.forLanguageTag(it) } ?: defaultValue
    }

    /**
     * The edit applies by default, so the stored tag is visible to reads at once and reaches disk
     * later.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Locale) = sharedPreferences.edit {
        putString(name, value.toLanguageTag())
    }
}
