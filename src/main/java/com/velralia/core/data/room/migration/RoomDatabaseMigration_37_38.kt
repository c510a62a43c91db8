/*
 * Upgrades the schema from 37 to 38 by rebuilding face with a nullable name and an is_editable
 * flag while keeping its rows, and by recreating contact_face, whose foreign key points at face.
 * contact_face is dropped first and rebuilt empty at the end, so its rows are not carried over.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_37_38: Migration(37, 38) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE contact_face")

        database.execSQL("ALTER TABLE face RENAME TO face_old")

        // Create a new table
        database.execSQL(
            "CREATE TABLE face (" +
                    "id TEXT PRIMARY KEY NOT NULL," +
                    " icon_url TEXT NOT NULL, " +
                    "version TEXT NOT NULL, " +
                    "name TEXT, " +
                    "`order` INTEGER NOT NULL, " +
                    "is_face_myself INTEGER NOT NULL, " +
                    "is_face_friend INTEGER NOT NULL, " +
                    "is_editable INTEGER NOT NULL, " +
                    "is_local INTEGER NOT NULL" +
                    ")"
        )

        // Columns are matched by position, so this SELECT list must follow the new table's column
        // order; every existing face gets a NULL name and is_editable set to 1.
        database.execSQL(
            "INSERT INTO face " +
                    "SELECT " +
                    "face_old.id, " +
                    "face_old.icon_url, " +
                    "face_old.version, " +
                    "NULL, " +
                    "face_old.`order`, " +
                    "face_old.is_face_myself, " +
                    "face_old.is_face_friend, " +
                    "1, " +
                    "face_old.is_local " +
                    "FROM face_old"
        )

        database.execSQL("DROP TABLE face_old")

        // Index names are global in SQLite, and any indexes face_old carried are removed only by
        // the drop above, so these are created afterwards.
        database.execSQL("CREATE INDEX index_face_order ON face(`order`)")
        database.execSQL("CREATE INDEX index_face_is_face_myself ON face(is_face_myself)")
        database.execSQL("CREATE INDEX index_face_is_face_friend ON face(is_face_friend)")
        database.execSQL("CREATE INDEX index_face_is_local ON face(is_local)")

        // Recreated empty and referencing the rebuilt face; deleting a contact or a face deletes
        // the matching row.
        database.execSQL("CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)")
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }
}
