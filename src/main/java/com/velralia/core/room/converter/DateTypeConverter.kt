/*
 * Converts between java.util.Date and epoch milliseconds so Room can store dates as integer
 * columns; null passes through unchanged in both directions.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import java.util.Date
import kotlin.jvm.JvmStatic

class DateTypeConverter {

    companion object {
        @JvmStatic
        @TypeConverter
        fun toDate(timestamp: Long?): Date? {
            return if (timestamp == null) null else Date(timestamp)
        }

        @JvmStatic
        @TypeConverter
        fun toTimestamp(date: Date?): Long? {
            return date?.time
        }
    }

}
