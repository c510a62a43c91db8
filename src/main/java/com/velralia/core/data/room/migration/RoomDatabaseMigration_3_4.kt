/*
 * Room migration from version 3 to 4 creating special_sticker_text, keyed by the text itself, with
 * one required emotion and a second optional one.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_3_4 : Migration(3, 4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE special_sticker_text (
                special_text TEXT PRIMARY KEY NOT NULL,
                sticker_emotion_1 TEXT NOT NULL,
                sticker_emotion_2 TEXT
            );
        """.trimIndent())
    }

}
