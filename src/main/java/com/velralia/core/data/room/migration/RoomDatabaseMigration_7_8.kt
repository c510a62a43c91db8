/*
 * Room migration from version 7 to 8 adding a nullable dyn_set text column to sticker and an index
 * on it; existing rows hold null.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_7_8 : Migration(7, 8) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            ALTER TABLE sticker ADD COLUMN dyn_set TEXT;
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_dyn_set ON sticker(dyn_set);
        """.trimIndent())
    }

}
