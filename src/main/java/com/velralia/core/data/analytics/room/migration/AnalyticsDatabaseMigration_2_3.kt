/*
 * Room migration from analytics schema 2 to 3: it drops analytics_ctr_event and recreates it
 * instead of altering it, so every row recorded under version 2 is discarded. The new table adds
 * is_friendmoji and face_id as required columns, and friend_face_id and source as nullable ones.
 */
package com.velralia.core.data.analytics.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AnalyticsDatabaseMigration_2_3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE analytics_ctr_event;")

        database.execSQL(
            "CREATE TABLE analytics_ctr_event(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "fingerprint_id TEXT NOT NULL, " +
                    "time INTEGER NOT NULL, " +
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

        // Dropping the table removed its index as well, so the index must be created again.
        // Reusing the same name works only because the old index is gone.
        database.execSQL(
            "CREATE INDEX index_analytics_ctr_event_fingerprint_id ON analytics_ctr_event(fingerprint_id);"
        )
    }
}
