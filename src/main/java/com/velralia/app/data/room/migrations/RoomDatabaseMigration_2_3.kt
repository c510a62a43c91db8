package com.velralia.app.data.room.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class RoomDatabaseMigration_2_3 : Migration(2, 3) {

    /* Add language to stickers */
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column is nullable with no default, so existing stickers read NULL language.
        database.execSQL("""
            ALTER TABLE sticker ADD COLUMN language TEXT;
        """.trimIndent())
    }

}
