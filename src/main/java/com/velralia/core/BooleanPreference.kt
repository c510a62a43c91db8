/*
 * Delegated Boolean property over one SharedPreferences key: reads give defaultValue while the key
 * is absent, and writes store the new value under the same key.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Boolean
): ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return sharedPreferences.getBoolean(name, defaultValue)
    }

    /**
     * The core-ktx edit block applies rather than commits by default, so the disk write is queued
     * while later reads in this process already see the value.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) = sharedPreferences.edit {
        putBoolean(name, value)
    }
}
