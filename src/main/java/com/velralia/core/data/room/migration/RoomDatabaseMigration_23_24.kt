/*
 * Upgrades from version 23 to 24 by copying every hashtag row unchanged into a new category table
 * with the same columns and key. hashtag is then dropped, and category is indexed on id, locale
 * and order.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_23_24 : Migration(23, 24) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE category (id TEXT NOT NULL, locale TEXT NOT NULL, name TEXT NOT NULL, color INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY (id, locale));")

        // Fill new table category.
        database.execSQL("INSERT INTO category (id, locale, name, color, `order`) SELECT id, locale, name, color, `order` FROM hashtag;")

        // hashtag is dropped only after its rows are in category.
        database.execSQL("DROP TABLE hashtag;")

        database.execSQL("CREATE INDEX index_category_id ON category(id);")
        database.execSQL("CREATE INDEX index_category_locale ON category(locale);")
        database.execSQL("CREATE INDEX index_category_order ON category(`order`);")
    }

}
