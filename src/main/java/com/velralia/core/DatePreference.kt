/*
 * Keeps a nullable Date in SharedPreferences as epoch milliseconds, and -1 marks "no value".
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class DatePreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Date?
): ReadWriteProperty<Any, Date?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Date? {
        val epochMillis = sharedPreferences.getLong(name, -1)
        // Since -1 means unset, a Date stored at exactly -1 ms reads back as defaultValue.
        return if (epochMillis == -1L) {
            defaultValue
        } else {
            Date(epochMillis)
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Date?) = sharedPreferences.edit {
        // A null value writes -1 rather than removing the key.
        putLong(name, value?.time ?: -1)
    }
}
