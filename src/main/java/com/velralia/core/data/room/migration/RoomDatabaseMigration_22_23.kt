/*
 * Upgrades from version 22 to 23 by renaming hashtag and copying its rows into a new table keyed
 * by id and locale. The old copy is then dropped and the new table is indexed.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_22_23 : Migration(22, 23) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE hashtag RENAME TO hashtag_old;")

        // The id is name, an underscore and locale, so the name fun with the locale en becomes
        // fun_en.
        database.execSQL("CREATE TABLE hashtag (id TEXT NOT NULL, locale TEXT NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY (id, locale));")

        // Fill new table hashtag.
        database.execSQL("INSERT INTO hashtag (id, locale, name, color, `order`) SELECT name || '_' || locale, locale, name, color, `order` FROM hashtag_old;")

        database.execSQL("DROP TABLE hashtag_old;")

        database.execSQL("CREATE INDEX index_hashtag_id ON hashtag(id);")
        database.execSQL("CREATE INDEX index_hashtag_locale ON hashtag(locale);")
        database.execSQL("CREATE INDEX index_hashtag_order ON hashtag(`order`);")
    }

}
