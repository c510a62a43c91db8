/*
 * Rewrites every emoji_suggestions row so that suggestions and suggestions_hidden change from JSON
 * string arrays into one string joined by NEW_ARRAY_SEPARATOR. The JSON decoder comes from the
 * Kodein container reached through the given Context. Each row is read through a cursor and
 * written back by its rowid.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class RoomDatabaseMigration_41_42(context: Context) : Migration(
    41,
    42,
), DIAware {

    companion object {
        /**
         * Leading and trailing separators are kept, so ["a","b"] is stored as ",,a,,b,," and an
         * empty list as ",,,," (prefix plus postfix, no elements).
         */
        const val NEW_ARRAY_SEPARATOR = ",,"
    }

    override val di by closestDI(context)

    private val json by instance<Json>()

    override fun migrate(database: SupportSQLiteDatabase) {
        database.query(
            "SELECT rowid, suggestions, suggestions_hidden FROM emoji_suggestions"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // The rowid is read as text and bound as the update's only argument, which ties
                // each write to the row the cursor is on.
                val rowId = cursor.getString(0)

                // JSON arrays that fail to parse become empty lists.
                val suggestionsJson = cursor.getString(1)
                // Catching Throwable covers any decode failure, such as text that is not an array
                // of strings, so one bad row cannot abort the whole migration.
                val newSuggestions = try {
                    json.decodeFromString(ListSerializer(String.serializer()), suggestionsJson)
                } catch (e: Throwable) {
                    emptyList()
                }.joinToString(
                    separator = NEW_ARRAY_SEPARATOR,
                    prefix = NEW_ARRAY_SEPARATOR,
                    postfix = NEW_ARRAY_SEPARATOR,
                )

                val suggestionsHiddenJson = cursor.getString(2)
                val newSuggestionsHidden = try {
                    json.decodeFromString(ListSerializer(String.serializer()), suggestionsHiddenJson)
                } catch (e: Throwable) {
                    emptyList()
                }.joinToString(
                    separator = NEW_ARRAY_SEPARATOR,
                    prefix = NEW_ARRAY_SEPARATOR,
                    postfix = NEW_ARRAY_SEPARATOR,
                )

                val contentValues = ContentValues().apply {
                    put("suggestions", newSuggestions)
                    put("suggestions_hidden", newSuggestionsHidden)
                }

                // CONFLICT_IGNORE leaves the row unchanged instead of failing the migration when
                // the update would break a constraint.
                database.update("emoji_suggestions", SQLiteDatabase.CONFLICT_IGNORE, contentValues, "rowid = ?", arrayOf(rowId))
            }
        }
    }

}
