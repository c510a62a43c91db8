/*
 * Upgrades the schema from 40 to 41 by rewriting the locale column in emoji_suggestions and
 * category so that every underscore becomes a hyphen; for example, en_US becomes en-US. Each table
 * is scanned by rowid, and each row is updated by that rowid while the cursor is still open.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_40_41: Migration(40, 41) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.query(
            "SELECT " +
                    "rowid, " +
                    "locale " +
                    "FROM emoji_suggestions"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // rowid is read as text and bound back as a text argument; SQLite applies numeric
                // affinity when comparing it with the integer rowid, so the row still matches.
                val rowId = cursor.getString(0)
                val locale = cursor.getString(1).replace("_", "-")

                // With CONFLICT_IGNORE, a row stays unchanged if the new locale would violate a
                // unique constraint, instead of the migration failing.
                database.update(
                    "emoji_suggestions",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    ContentValues().apply {
                        put("locale", locale)
                    },
                    "rowid = ?",
                    arrayOf(rowId)
                )
            }
        }

        database.query(
            "SELECT " +
                    "rowid, " +
                    "locale " +
                    "FROM category"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val rowId = cursor.getString(0)
                val locale = cursor.getString(1).replace("_", "-")

                database.update(
                    "category",
                    SQLiteDatabase.CONFLICT_IGNORE,
                    ContentValues().apply {
                        put("locale", locale)
                    },
                    "rowid = ?",
                    arrayOf(rowId)
                )
            }
        }
    }
}
