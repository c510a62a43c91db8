/*
 * Adds a locale column to the suggestion and hashtag tables by rebuilding each one. The old table
 * is renamed, a new table with a locale column is created, and the rows are copied with their ids
 * suffixed by the device locale. The old table is then dropped and its indexes are recreated. Both
 * rebuilds use the locale read when the migration object is built, so every row and every sticker
 * link gets the same value.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

class RoomDatabaseMigration_4_5 : Migration(
        4,
        5) {

    /**
     * Read once at construction, not when migrate runs; with a default locale of en_US, an id
     * "abc" becomes "abc_en_US" in both tables.
     */
    private val locale = Locale.getDefault()

    private fun migrateHashtag(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE hashtag RENAME TO hashtag_old;")
        database.execSQL("ALTER TABLE hashtag_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;")
        database.execSQL("CREATE TABLE hashtag (" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "color INTEGER NOT NULL, " +
                "`order` INTEGER NOT NULL" +
                ");")
        // The locale is bound twice: once as the id suffix and once as the value of the new locale
        // column.
        database.execSQL("INSERT INTO hashtag (id, locale, name, color, `order`) " +
                "SELECT id || '_' || ?, ?, name, color, `order` FROM hashtag_old;", arrayOf(locale, locale))
        database.execSQL("DROP TABLE hashtag_old;")
        // The indexes are created only after the drop, because indexes that moved with the rename
        // to hashtag_old are removed along with it, and a same-named index would clash while it
        // still existed.
        database.execSQL("CREATE INDEX index_hashtag_locale ON hashtag(locale);")
        database.execSQL("CREATE INDEX index_hashtag_order ON hashtag(`order`);")
    }

    private fun migrateSuggestion(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE suggestion RENAME TO suggestion_old;")
        database.execSQL("ALTER TABLE suggestion_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;")
        database.execSQL("CREATE TABLE suggestion (" +
                "id TEXT PRIMARY KEY NOT NULL, " +
                "locale TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "color INTEGER NOT NULL, " +
                "is_hidden INTEGER NOT NULL" +
                ");")
        database.execSQL("INSERT INTO suggestion (id, locale, name, color, is_hidden) " +
                "SELECT id || '_' || ?, ?, name, color, is_hidden FROM suggestion_old;", arrayOf(locale, locale))
        // Links still hold the old ids, so they get the same suffix.
        database.execSQL("UPDATE sticker_to_suggestion SET suggestion_id = suggestion_id || '_' || ?;", arrayOf(locale))
        database.execSQL("DROP TABLE suggestion_old;")
        // Recreated after the drop for the same reason as the hashtag indexes: old indexes go away
        // only with suggestion_old.
        database.execSQL("CREATE INDEX index_suggestion_locale ON suggestion(locale);")
        database.execSQL("CREATE INDEX index_suggestion_is_hidden ON suggestion(is_hidden);")
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateSuggestion(database)
        migrateHashtag(database)
    }

}
