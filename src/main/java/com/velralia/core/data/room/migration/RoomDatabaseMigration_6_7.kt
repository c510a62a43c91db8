/*
 * Room migration from version 6 to 7 adding a required is_animated integer to sticker, where
 * existing rows get 0, then indexing it for lookups by that flag.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_6_7 : Migration(6, 7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            ALTER TABLE sticker ADD COLUMN is_animated INTEGER NOT NULL DEFAULT 0;
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_is_animated ON sticker(is_animated);
        """.trimIndent())
    }

}
