/*
 * A property delegate that saves a list of ints in SharedPreferences as a JSON string under the
 * key name. A read returns defaultValue when the key is missing or parsing gives null, and
 * otherwise returns the parsed list. A write serializes the list and saves it with apply, which
 * does not wait for the disk.
 */
package com.velralia.core

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class IntListPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: List<Int>
) : ReadWriteProperty<Any, List<Int>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<Int> {
        val json = sharedPreferences.getString(name, null) ?: return defaultValue
        val list = adapter.fromJson(json)
        return list ?: defaultValue
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<Int>) {
        val json = adapter.toJson(value)
        sharedPreferences.edit().putString(name, json).apply()
    }

    companion object {
        /**
         * Built once and shared by all instances. The element type is the boxed Integer class
         * because a generic List holds objects, not primitive ints.
         */
        private val adapter: JsonAdapter<List<Int>> = MirrorMoshi.adapter<List<Int>>(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType
            )
        )
    }
}
