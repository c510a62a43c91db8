/*
 * Upgrades the schema from 29 to 30 by dropping the three sticker pack tables and replacing them
 * with sticker_pack_suggestion, keyed by suggestion text, and a sticker_pack_local keyed by a text
 * id. No rows are copied, so existing packs are lost.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_29_30: Migration(29, 30) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The drops must come before the creates because sticker_pack_local is recreated under the
        // same name.
        database.execSQL("DROP TABLE sticker_pack")
        database.execSQL("DROP TABLE sticker_pack_remote")
        database.execSQL("DROP TABLE sticker_pack_local")

        database.execSQL(
            "CREATE TABLE sticker_pack_suggestion (" +
                    "suggestion TEXT PRIMARY KEY NOT NULL, " +
                    "version TEXT NOT NULL, " +
                    "icon_emotion TEXT NOT NULL, " +
                    "category_id TEXT NOT NULL" +
                    ")"
        )
        database.execSQL("CREATE INDEX index_sticker_pack_suggestion_room_id ON sticker_pack_suggestion(category_id)")

        database.execSQL(
            "CREATE TABLE sticker_pack_local (" +
                    "id TEXT PRIMARY KEY NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "stickers TEXT NOT NULL" +
                    ")"
        )
    }
}
