/*
 * Room migration from analytics schema 3 to 4: it recreates analytics_ctr_event, losing all
 * existing rows. The integer time column is replaced by a required TEXT localtime column, and the
 * other columns stay the same as in version 3.
 */
package com.velralia.core.data.analytics.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AnalyticsDatabaseMigration_3_4 : Migration(3, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The table is replaced rather than altered, so no old values are carried over into
        // localtime.
        database.execSQL("DROP TABLE analytics_ctr_event;")

        database.execSQL(
            "CREATE TABLE analytics_ctr_event(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "fingerprint_id TEXT NOT NULL, " +
                    "localtime TEXT NOT NULL, " +
                    "language TEXT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "position INTEGER NOT NULL, " +
                    "is_friendmoji INTEGER NOT NULL, " +
                    "is_big INTEGER NOT NULL, " +
                    "face_id TEXT NOT NULL, " +
                    "friend_face_id TEXT, " +
                    "context TEXT NOT NULL, " +
                    "type TEXT NOT NULL, " +
                    "source TEXT);"
        )

        database.execSQL(
            "CREATE INDEX index_analytics_ctr_event_fingerprint_id ON analytics_ctr_event(fingerprint_id);"
        )
    }
}
