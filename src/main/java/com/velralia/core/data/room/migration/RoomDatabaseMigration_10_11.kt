/*
 * Upgrades the schema from version 10 to 11 by adding an empty local_sticker table keyed by a text
 * id, with indexes on face_id, emotion and shared_at.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_10_11() : Migration(10, 11) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Create a table to store information about sticker on device.
        database.execSQL("CREATE TABLE local_sticker (id TEXT PRIMARY KEY NOT NULL, face_id TEXT NOT NULL, emotion TEXT NOT NULL, shared_at INTEGER, locale TEXT NOT NULL);")

        // The indexes are created after the table they need; shared_at is the only nullable
        // indexed column here.
        database.execSQL("CREATE INDEX index_local_sticker_face_id ON local_sticker(face_id);")
        database.execSQL("CREATE INDEX index_local_sticker_emotion ON local_sticker(emotion);")
        database.execSQL("CREATE INDEX index_local_sticker_shared_at ON local_sticker(shared_at);")
    }
}
