/*
 * Room migration from version 5 to 6 adding a nullable dyn column to sticker; existing rows get
 * null.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_5_6 : Migration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            ALTER TABLE sticker ADD COLUMN dyn TEXT DEFAULT NULL;
        """.trimIndent())
    }

}
