/*
 * A property delegate that stores a nullable ZonedDateTime under two SharedPreferences keys: epoch
 * milliseconds under the name, and the zone id under a key derived from the name. A read rebuilds
 * the instant in the stored zone, or returns the default when either part is missing.
 */
package com.velralia.core

import android.content.SharedPreferences
import androidx.core.content.edit
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ZonedDateTimePreference constructor(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: ZonedDateTime?
) : ReadWriteProperty<Any, ZonedDateTime?> {
    /**
     * The suffix keeps the zone key separate from the millisecond key.
     */
    private val nameZoneId = "${name}_zone_id_408f9221-84c8-4936-897d-231bedb3a81b"

    override fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): ZonedDateTime? {
        val timestamp = sharedPreferences.getLong(name, -1)
        val zoneId = sharedPreferences.getString(nameZoneId, null)

        return if (timestamp == -1L || zoneId == null) {
            defaultValue
        } else {
            ZonedDateTime.ofInstant(Date(timestamp).toInstant(), ZoneId.of(zoneId))
        }
    }

    override fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: ZonedDateTime?
    ) {
        if (value == null) {
            sharedPreferences.edit {
                // Null stores -1 and removes the zone key, so the next read returns the default.
                putLong(name, -1L)
                putString(nameZoneId, null)
            }
        } else {
            sharedPreferences.edit {
                putLong(name, value.toInstant().toEpochMilli())
                putString(nameZoneId, value.zone.id)
            }
        }
    }
}
