/*
 * Upgrades the schema from 33 to 34 by creating sticker_pack_gboard, which has the same columns as
 * sticker_pack_whats_app: a text primary key, required text fields and a nullable face_friend.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_33_34: Migration(33, 34) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE sticker_pack_gboard (" +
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
