/*
 * Room migration from analytics schema 1 to 2: it drops the sticker event table, losing its rows,
 * then creates an empty analytics_ctr_event table with an index on fingerprint_id.
 */
package com.velralia.core.data.analytics.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AnalyticsDatabaseMigration_1_2 : Migration(1, 2) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Without IF EXISTS, this statement throws if the table is missing, and the migration then
        // fails.
        database.execSQL("DROP TABLE analytics_sticker_event;")

        database.execSQL(
            "CREATE TABLE analytics_ctr_event(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "fingerprint_id TEXT NOT NULL, " +
                    "time INTEGER NOT NULL, " +
                    "language TEXT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "position INTEGER NOT NULL, " +
                    "is_big INTEGER NOT NULL, " +
                    "context TEXT NOT NULL, " +
                    "type TEXT NOT NULL);"
        )

        database.execSQL(
            "CREATE INDEX index_analytics_ctr_event_fingerprint_id ON analytics_ctr_event(fingerprint_id);"
        )
    }
}
