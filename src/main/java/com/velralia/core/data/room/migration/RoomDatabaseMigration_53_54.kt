/*
 * Rebuilds the face table to add the name, style and is_editable columns, and recreates
 * contact_face so that its foreign key targets the new face table. Face rows are copied with name
 * set to null, is_editable set to 1, and style set to the face style currently held by
 * ProfileStorage. ProfileStorage is fetched from the Kodein container reached through the Context.
 */
package com.velralia.core.data.room.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.ProfileStorage
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class RoomDatabaseMigration_53_54(context: Context) : Migration(
    53,
    54,
), DIAware {

    override val di by closestDI(context)

    private val profileStorage by instance<ProfileStorage>()

    /**
     * contact_face is dropped before face is renamed, and none of its rows are copied, so it is
     * empty after the migration. Its face_id foreign key must point at the final face table, not
     * at face_old.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Drop contact_face because we need to recreate FK.
        database.execSQL("DROP TABLE contact_face")

        // Rename old face table.
        database.execSQL("ALTER TABLE face RENAME TO face_old")

        // Create fresh copy of face.
        database.execSQL("CREATE TABLE face (id TEXT PRIMARY KEY NOT NULL, icon_url TEXT NOT NULL, version TEXT NOT NULL, name TEXT, `order` INTEGER NOT NULL, `style` TEXT NOT NULL, is_face_myself INTEGER NOT NULL, is_face_friend INTEGER NOT NULL, is_editable INTEGER NOT NULL, is_local INTEGER NOT NULL)")

        // Copy rows from the old table, filling the new columns.
        database.execSQL("INSERT INTO face SELECT face_old.id, face_old.icon_url, face_old.version, NULL, face_old.`order`, '${profileStorage.faceStyle.name}', face_old.is_face_myself, face_old.is_face_friend, 1, face_old.is_local FROM face_old")

        // Drop old table
        database.execSQL("DROP TABLE face_old")

        // These indexes are created after face_old is dropped, since any same-named indexes that
        // moved with the rename are removed only at that point.
        database.execSQL("CREATE INDEX index_face_order ON face(`order`)")
        database.execSQL("CREATE INDEX index_face_is_face_myself ON face(is_face_myself)")
        database.execSQL("CREATE INDEX index_face_is_face_friend ON face(is_face_friend)")
        database.execSQL("CREATE INDEX index_face_is_local ON face(is_local)")

        // Recreate contact_face from scratch.
        database.execSQL("CREATE TABLE contact_face(contact_id TEXT PRIMARY KEY NOT NULL, face_id TEXT, face_status INTEGER NOT NULL, FOREIGN KEY(contact_id) REFERENCES contact(id) ON DELETE CASCADE, FOREIGN KEY(face_id) REFERENCES face(id) ON DELETE CASCADE)")
        // The index covers the face_id foreign key column, which the cascading delete from face
        // looks up.
        database.execSQL("CREATE INDEX index_contact_face_face_id ON contact_face (face_id)")
    }

}
