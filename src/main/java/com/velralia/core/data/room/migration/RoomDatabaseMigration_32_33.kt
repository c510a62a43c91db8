/*
 * Upgrades the schema from 32 to 33 by dropping sticker_pack_local and recreating it with an
 * auto-increment integer id, a required created_at and three nullable face_friend columns;
 * existing rows are discarded rather than copied.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_32_33: Migration(32, 33) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE sticker_pack_local")

        database.execSQL(
            "CREATE TABLE sticker_pack_local (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL, " +
                    "created_at INTEGER NOT NULL, " +
                    "face_friend_id TEXT, " +
                    "face_friend_version TEXT, " +
                    "face_friend_icon_url TEXT" +
                    ")"
        )
    }
}
