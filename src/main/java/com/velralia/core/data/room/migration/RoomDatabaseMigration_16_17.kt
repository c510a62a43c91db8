/*
 * Upgrades from version 16 to 17 by adding two empty tables: contact, indexed on its order column,
 * and contact_face, which links contacts to face rows.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_16_17 : Migration(16, 17) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // order is backtick-quoted because ORDER is an SQL keyword.
        database.execSQL("CREATE TABLE contact(" +
            "id TEXT PRIMARY KEY NOT NULL, " +
            "name TEXT, " +
            "photo_thumbnail_uri TEXT, " +
            "photo_uri TEXT, " +
            "`order` INTEGER NOT NULL, " +
            "hash TEXT NOT NULL" +
            ")")
        database.execSQL("CREATE INDEX index_contact_order ON contact (`order`)")

        // contact_id is the primary key, so each contact has at most one face link, and face_id
        // may be NULL; deleting the contact or the face removes the link.
        database.execSQL("CREATE TABLE contact_face(" +
            "contact_id TEXT PRIMARY KEY NOT NULL, " +
            "face_id TEXT, " +
            "face_status INTEGER NOT NULL, " +
            "FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, " +
            "FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE" +
            ")")
    }

}
