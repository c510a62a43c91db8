/*
 * Rewrites the categories column of every emoji row from a JSON string array into text where each
 * category is wrapped in double commas. All ids and decoded lists are first read into a map, and
 * then each row is updated by id. The Json instance comes from the Kodein container reached
 * through the given context.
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

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class RoomDatabaseMigration_39_40(context: Context) : Migration(39, 40), DIAware {

    override val di by closestDI(context)

    private val json: Json by instance()

    override fun migrate(database: SupportSQLiteDatabase) {
        // Everything is read first, so no update runs while the cursor over emoji is open.
        val categories = buildMap {
            database.query(
                "SELECT " +
                        "id, " +
                        "categories " +
                        "FROM emoji"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getString(0)
                    val encodedCategories = cursor.getString(1)

                    val decodedCategories = runCatching {
                        json.decodeFromString(ListSerializer(String.serializer()), encodedCategories)
                    }.getOrElse {
                        emptyList()
                    }

                    put(id, decodedCategories)
                }
            }
        }

        categories.forEach { (id, categories) ->
            database.update(
                "emoji",
                SQLiteDatabase.CONFLICT_IGNORE,
                ContentValues().apply {
                    // Example: ["a","b"] becomes ,,a,,b,, while an empty list becomes ,,,, because
                    // the prefix and postfix are still added.
                    put("categories", categories.joinToString(",,", ",,", ",,"))
                },
                "id = ?",
                arrayOf(id)
            )
        }
    }
}
