/*
 * Upgrades from version 21 to 22 with the same drop-and-recreate of contact and contact_face as
 * the 20 to 21 step, discarding all their rows. In the rebuilt schema, contact no longer has
 * photo_thumbnail_version, and the indexes on order, score and face_id are rebuilt.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_21_22 : Migration(21, 22) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE contact_face")
        database.execSQL("DROP TABLE contact")

        // is_photo_recent has no NOT NULL, so it holds NULL as well as integer values.
        database.execSQL("CREATE TABLE contact(" +
            "id TEXT PRIMARY KEY NOT NULL, " +
            "name TEXT, " +
            "photo_thumbnail_uri TEXT, " +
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
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }

}
