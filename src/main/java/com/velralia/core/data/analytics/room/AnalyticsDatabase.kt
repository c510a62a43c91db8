/*
 * Declares the Room database for analytics, with three tables: client fingerprints,
 * per-fingerprint keyboard totals and click-through events. Room's generated subclass implements
 * the abstract DAO properties, and each DAO works on its own table keyed by a fingerprint id. The
 * companion holds the database file name and the migrations for opening older files.
 */
package com.velralia.core.data.analytics.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import com.velralia.core.data.analytics.room.dao.AnalyticsClientFingerprintDao
import com.velralia.core.data.analytics.room.dao.AnalyticsCtrEventDao
import com.velralia.core.data.analytics.room.dao.AnalyticsKeyboardEventDao
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom
import com.velralia.core.data.analytics.room.migration.AnalyticsDatabaseMigration_1_2
import com.velralia.core.data.analytics.room.migration.AnalyticsDatabaseMigration_2_3
import com.velralia.core.data.analytics.room.migration.AnalyticsDatabaseMigration_3_4
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter

/**
 * Any change to an entity's columns needs a higher version and a matching migration in MIGRATIONS,
 * because Room checks the stored schema against these entities when it opens the database.
 */
@Database(
    entities = [AnalyticsClientFingerprintRoom::class, AnalyticsKeyboardEventRoom::class, AnalyticsCtrEventRoom::class],
    version = 4
)
/**
 * These converters apply to every entity and DAO of this database, so Date and Locale fields need
 * no per-field annotation.
 */
@TypeConverters(DateTypeConverter::class, LocaleTypeConverter::class)
abstract class AnalyticsDatabase : RoomDatabase() {

    companion object {
        const val NAME = "analytics-ba82bc97-846f-49fc-8839-8b97651d69bd.db"

        /**
         * Room matches migrations by their start and end versions, not by their place in this
         * array, so together they must form an unbroken chain up to version 4.
         */
        val MIGRATIONS: Array<Migration> = arrayOf(
            AnalyticsDatabaseMigration_1_2(),
            AnalyticsDatabaseMigration_2_3(),
            AnalyticsDatabaseMigration_3_4()
        )
    }

    abstract val analyticsClientFingerprintDao: AnalyticsClientFingerprintDao
    abstract val analyticsKeyboardEventDao: AnalyticsKeyboardEventDao
    abstract val analyticsCtrEventDao: AnalyticsCtrEventDao
}
