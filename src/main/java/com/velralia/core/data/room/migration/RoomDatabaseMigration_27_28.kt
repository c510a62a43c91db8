/*
 * Upgrades the schema from 27 to 28 by creating the sticker_pack_whats_app table, keyed by a text
 * id; face_friend is the only nullable column, so every other value must be supplied on insert.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_27_28: Migration(27, 28) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE sticker_pack_whats_app (" +
                    "id TEXT NOT NULL PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "icon TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL, " +
                    "locale TEXT NOT NULL, " +
                    "face_myself TEXT NOT NULL, " +
                    "face_friend TEXT" +
                    ")"
        )
    }
}
