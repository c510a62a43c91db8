/*
 * Exposes a Float in SharedPreferences as a delegated property, and it returns defaultValue while
 * the key is absent.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class FloatPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Float,
): ReadWriteProperty<Any, Float> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Float {
        return sharedPreferences.getFloat(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        // edit applies the change asynchronously by default, so the value may not yet be on disk
        // when setValue returns.
        sharedPreferences.edit {
            putFloat(name, value)
        }
    }
}
