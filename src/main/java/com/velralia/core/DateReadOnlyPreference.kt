package com.velralia.core

import android.content.SharedPreferences
import java.util.Date
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Reads a date stored as epoch milliseconds, with -1 or no key meaning none, as DatePreference
 * writes it.
 */
class DateReadOnlyPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String
): ReadOnlyProperty<Any, Date?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Date? {
        val epochMillis = sharedPreferences.getLong(name, -1)
        return if (epochMillis == -1L) null else Date(epochMillis)
    }
}
