/*
 * Delegated Int property over one SharedPreferences key, read with defaultValue as the fallback
 * while the key is absent.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntegerPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Int
): ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return sharedPreferences.getInt(name, defaultValue)
    }

    /**
     * The write goes through core-ktx edit, which applies by default, so it reaches disk later but
     * is visible to reads at once.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = sharedPreferences.edit {
        putInt(name, value)
    }
}
