/*
 * A property delegate that stores a nullable UUID as a string under one SharedPreferences key.
 * When the key is absent, it returns the default.
 */
package com.velralia.core

import android.content.SharedPreferences
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private class UUIDPreference constructor(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: UUID?
) : ReadWriteProperty<Any, UUID?> {
    private val defaultValueAsString = defaultValue?.toString()

    override fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): UUID? {
        // If the stored string is not a valid UUID, UUID.fromString throws.
        return sharedPreferences.getString(name, defaultValueAsString)
            ?.let(UUID::fromString)
    }

    override fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: UUID?
    ) {
        val sharedPreferencesEdit = sharedPreferences.edit()

        // Writing null removes the key, so the next read returns the default.
        sharedPreferencesEdit.putString(name, value?.toString())

        sharedPreferencesEdit.apply()
    }
}
