/*
 * Upgrades from version 17 to 18 by dropping and recreating contact and contact_face, so every
 * stored contact and face link is discarded rather than copied. The new contact replaces hash with
 * version and score, and it gains a score index.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_17_18 : Migration(17, 18) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // contact_face is dropped before contact, the table its foreign key references, and the
        // two are recreated in the opposite order.
        database.execSQL("DROP TABLE contact_face")
        database.execSQL("DROP TABLE contact")

        database.execSQL("CREATE TABLE contact(" +
            "id TEXT PRIMARY KEY NOT NULL, " +
            "name TEXT, " +
            "photo_thumbnail_uri TEXT, " +
            "photo_uri TEXT, " +
            "`order` INTEGER NOT NULL, " +
            "version TEXT NOT NULL, " +
            "score INTEGER NOT NULL" +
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
    }

}
