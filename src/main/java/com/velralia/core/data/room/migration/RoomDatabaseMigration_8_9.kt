/*
 * Room migration from version 8 to 9 creating a keyvalue table with unique text keys; both names
 * are backquoted so they read as column names.
 */
package com.velralia.core.data.room.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class RoomDatabaseMigration_8_9 : Migration(8, 9) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE keyvalue (
                `key` TEXT PRIMARY KEY NOT NULL,
                `value` TEXT NOT NULL
            );
        """.trimIndent())
    }

}
