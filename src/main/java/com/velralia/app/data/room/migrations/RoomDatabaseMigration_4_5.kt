/*
 * Room migration from version 4 to 5 that gives suggestion and hashtag a locale column and
 * suffixes every id with the device's default locale, rebuilding each table by rename, copy and
 * drop.
 */
package com.velralia.app.data.room.migrations

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

import java.util.Locale

class RoomDatabaseMigration_4_5 : Migration(4, 5) {

    /**
     * Read once per instance; its string form, e.g. en_US, is both the column value and the id
     * suffix.
     */
    private val locale: Locale = Locale.getDefault()

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateSuggestion(database)
        migrateHashtag(database)
    }

    private fun migrateSuggestion(database: SupportSQLiteDatabase) {
        // Renaming first frees the name suggestion for the new table; the old rows stay readable
        // until the drop.
        database.execSQL("""
            ALTER TABLE suggestion RENAME TO suggestion_old;
        """.trimIndent())

        database.execSQL("""
            ALTER TABLE suggestion_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;
        """.trimIndent())

        database.execSQL("""
            CREATE TABLE suggestion (
                id TEXT PRIMARY KEY NOT NULL,
                locale TEXT NOT NULL,
                name TEXT NOT NULL,
                color INTEGER NOT NULL,
                is_hidden INTEGER NOT NULL
            );
        """.trimIndent())

        // Each id gains an underscore and the locale, so with en_US the id abc becomes abc_en_US
        // and its locale column holds en_US.
        database.execSQL("""
            INSERT INTO suggestion (id, locale, name, color, is_hidden) SELECT id || '_' || ?, ?, name, color, is_hidden FROM suggestion_old;
        """.trimIndent(), arrayOf(locale, locale))

        // Links still hold the old ids, so they get the same suffix.
        database.execSQL("""
            UPDATE sticker_to_suggestion SET suggestion_id = suggestion_id || '_' || ?;
        """.trimIndent(), arrayOf(locale))

        // Dropped only after the copy, because the insert reads from it.
        database.execSQL("""
            DROP TABLE suggestion_old;
        """.trimIndent())

        // Indexes come after the drop, so any index of the same name still attached to the renamed
        // table is gone by then.
        database.execSQL("""
            CREATE INDEX index_suggestion_locale ON suggestion(locale);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_suggestion_is_hidden ON suggestion(is_hidden);
        """.trimIndent())
    }

    private fun migrateHashtag(database: SupportSQLiteDatabase) {
        database.execSQL("""
            ALTER TABLE hashtag RENAME TO hashtag_old;
        """.trimIndent())

        database.execSQL("""
            ALTER TABLE hashtag_old ADD COLUMN locale DEFAULT ('$locale') NOT NULL;
        """.trimIndent())

        database.execSQL("""
            CREATE TABLE hashtag (
                id TEXT PRIMARY KEY NOT NULL,
                locale TEXT NOT NULL,
                name TEXT NOT NULL,
                color INTEGER NOT NULL,
                `order` INTEGER NOT NULL
            );
        """.trimIndent())

        // Same suffix as for suggestion; no link table is rewritten for hashtag here.
        database.execSQL("""
            INSERT INTO hashtag (id, locale, name, color, `order`) SELECT id || '_' || ?, ?, name, color, `order` FROM hashtag_old;
        """.trimIndent(), arrayOf(locale, locale))

        database.execSQL("""
            DROP TABLE hashtag_old;
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_hashtag_locale ON hashtag(locale);
        """.trimIndent())

        database.execSQL("""
            CREATE INDEX index_hashtag_order ON hashtag(`order`);
        """.trimIndent())
    }

}
