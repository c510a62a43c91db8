/*
 * Upgrades from version 13 to 14 by adding sticker_suggestions, with indexes on sticker_id and on
 * locale.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_13_14 : Migration(13, 14) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The composite key allows one row per sticker and locale pair, and deleting a sticker row
        // cascades to its suggestion rows.
        database.execSQL("CREATE TABLE sticker_suggestions (sticker_id TEXT NOT NULL, locale TEXT NOT NULL, suggestions TEXT NOT NULL, suggestions_hidden TEXT NOT NULL, PRIMARY KEY(sticker_id, locale), FOREIGN KEY(sticker_id) REFERENCES sticker(id) ON DELETE CASCADE)")
        database.execSQL("CREATE INDEX index_sticker_suggestions_sticker_id ON sticker_suggestions (sticker_id)")
        database.execSQL("CREATE INDEX index_sticker_suggestions_locale ON sticker_suggestions (locale)")
    }

}
