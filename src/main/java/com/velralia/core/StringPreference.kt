/*
 * Delegated nullable String property over one SharedPreferences key, where assigning null deletes
 * the key instead of storing a value.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: String?
): ReadWriteProperty<Any, String?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): String? {
        // defaultValue may itself be null; it is returned whenever the key is absent, for example
        // after null was assigned.
        return sharedPreferences.getString(name, defaultValue)
    }

    /**
     * The edit is applied rather than committed, so removal or storage is visible at once and
     * written to disk later.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) = sharedPreferences.edit {
        // Null removes the key, so a later read gives defaultValue and contains() turns false.
        if (value == null) {
            remove(name)
        } else {
            putString(name, value)
        }
    }
}
