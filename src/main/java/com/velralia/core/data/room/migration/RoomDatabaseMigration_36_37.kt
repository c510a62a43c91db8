/*
 * Upgrades the schema from 36 to 37 by adding a required style column to sticker_pack_local while
 * keeping its rows. The table is renamed, recreated with the new column, refilled from the old
 * copy, and then the old copy is dropped.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_36_37: Migration(36, 37) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE sticker_pack_local RENAME TO sticker_pack_local_old")

        database.execSQL(
            "CREATE TABLE sticker_pack_local (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL, " +
                    "created_at INTEGER NOT NULL, " +
                    "face_friend_id TEXT, " +
                    "face_friend_version TEXT, " +
                    "face_friend_icon_url TEXT, " +
                    "style TEXT NOT NULL" +
                    ")"
        )

        // old.* yields the existing columns in their declared order, and the bound value fills the
        // final style column, so every copied row gets KENGA; this depends on the old column order
        // matching the new table.
        database.execSQL("INSERT INTO sticker_pack_local SELECT sticker_pack_local_old.*, ? FROM sticker_pack_local_old", arrayOf("KENGA"))

        database.execSQL("DROP TABLE sticker_pack_local_old")
    }
}
