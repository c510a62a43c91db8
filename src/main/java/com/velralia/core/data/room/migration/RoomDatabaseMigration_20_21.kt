/*
 * Upgrades from version 20 to 21 by dropping contact and contact_face and recreating them empty,
 * so existing contacts and face links are lost. The new contact adds nullable
 * photo_thumbnail_version and is_photo_recent columns, and contact_face also gets an index on
 * face_id.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_20_21 : Migration(20, 21) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The referencing table goes first and is rebuilt last, so the parent exists before the
        // child table that points at it.
        database.execSQL("DROP TABLE contact_face")
        database.execSQL("DROP TABLE contact")

        database.execSQL("CREATE TABLE contact(" +
            "id TEXT PRIMARY KEY NOT NULL, " +
            "name TEXT, " +
            "photo_thumbnail_uri TEXT, " +
            "photo_thumbnail_version TEXT, " +
            "photo_uri TEXT, " +
            "`order` INTEGER NOT NULL, " +
            "version TEXT NOT NULL, " +
            "score INTEGER NOT NULL, " +
            "is_photo_recent INTEGER" +
            ")")
        database.execSQL("CREATE INDEX index_contact_order ON contact (`order`)")
        database.execSQL("CREATE INDEX index_contact_score ON contact (score)")

        database.execSQL("CREATE TABLE contact_face(" +
            "contact_id TEXT PRIMARY KEY NOT NULL, " +
            "face_id TEXT, " +
            "face_status INTEGER NOT NULL, " +
            "FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, " +
            "FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE" +
            ")")
        // Indexes face_id, the column that contact_face uses to reference face.
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }

}
