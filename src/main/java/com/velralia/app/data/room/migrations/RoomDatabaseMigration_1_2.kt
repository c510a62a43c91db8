/*
 * Room migration from version 1 to 2: creates sticker_pending_shared_at, holding one shared_at
 * integer per sticker tied to sticker by foreign key, and indexes both columns of
 * sticker_to_suggestion.
 */
package com.velralia.app.data.room.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class RoomDatabaseMigration_1_2 : Migration(1, 2) {

    /* 'sticker_pending_shared_at' primary key is sticker id */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE sticker_pending_shared_at (
                sticker_id TEXT PRIMARY KEY NOT NULL,
                shared_at INTEGER NOT NULL,
                FOREIGN KEY(sticker_id) REFERENCES sticker(id)
            );
        """.trimIndent())

        // Separate indexes let lookups filter the link table by either side alone.
        database.execSQL("""
            CREATE INDEX index_sticker_to_suggestion_sticker_id ON sticker_to_suggestion (sticker_id);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_sticker_to_suggestion_suggestion_id ON sticker_to_suggestion (suggestion_id);
        """.trimIndent())
    }

}
