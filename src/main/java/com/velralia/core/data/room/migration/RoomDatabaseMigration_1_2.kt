package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_1_2() : Migration(1, 2) {

    /**
     * sticker and sticker_to_suggestion must already exist at version 1.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Create a table to store the pending share of the sticker.
        database.execSQL("CREATE TABLE sticker_pending_shared_at (sticker_id TEXT PRIMARY KEY NOT NULL, shared_at INTEGER NOT NULL, FOREIGN KEY(sticker_id) REFERENCES sticker(id));")

        // Index stickers.
        database.execSQL("CREATE INDEX index_sticker_to_suggestion_sticker_id ON sticker_to_suggestion (sticker_id);")

        // Index suggestions.
        database.execSQL("CREATE INDEX index_sticker_to_suggestion_suggestion_id ON sticker_to_suggestion (suggestion_id);")
    }
}
