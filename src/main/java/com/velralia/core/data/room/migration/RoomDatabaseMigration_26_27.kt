/*
 * Upgrades the Room schema from version 26 to 27 by adding a base sticker_pack table with two
 * lookup indexes, plus two child tables, sticker_pack_remote and sticker_pack_local, that share
 * its id.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_26_27: Migration(26, 27) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE sticker_pack (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category_id TEXT NOT NULL, type INTEGER NOT NULL, icon_emotion TEXT NOT NULL)")
        database.execSQL("CREATE INDEX index_sticker_pack_category_id ON sticker_pack(category_id)")
        database.execSQL("CREATE INDEX index_sticker_pack_type ON sticker_pack(type)")
        // Here id is both the primary key and a foreign key to sticker_pack, so each remote row
        // extends one pack row and is deleted with it; the unique index allows only one row per
        // suggestion.
        database.execSQL("CREATE TABLE sticker_pack_remote (id INTEGER PRIMARY KEY NOT NULL, suggestion TEXT NOT NULL, version TEXT NOT NULL, is_unseen INTEGER NOT NULL, FOREIGN KEY(id) REFERENCES sticker_pack(id) ON DELETE CASCADE)")
        database.execSQL("CREATE UNIQUE INDEX index_sticker_pack_remote_suggestion ON sticker_pack_remote(suggestion)")
        database.execSQL("CREATE TABLE sticker_pack_local (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, stickers TEXT NOT NULL, FOREIGN KEY(id) REFERENCES sticker_pack(id) ON DELETE CASCADE)")
    }
}
