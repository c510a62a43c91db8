/*
 * Room migration from version 2 to 3 adding a nullable language column to sticker, so existing
 * rows read as null.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_2_3 : Migration(2, 3) {

    /* Add language to stickers */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            ALTER TABLE sticker ADD COLUMN language TEXT;
        """.trimIndent())
    }

}
