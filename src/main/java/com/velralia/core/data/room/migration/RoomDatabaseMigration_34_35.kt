/*
 * Upgrades the schema from 34 to 35 by creating the emoji_sort table and five indexes on it.
 */
package com.velralia.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration_34_35: Migration(34, 35) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // order is an SQL keyword, so it is quoted with backticks here and in the order index
        // below.
        db.execSQL("CREATE TABLE emoji_sort(id TEXT PRIMARY KEY NOT NULL, emoji_id TEXT NOT NULL, locale TEXT NOT NULL, face_id_myself TEXT NOT NULL, face_id_friend TEXT, category_id TEXT, `order` INTEGER NOT NULL, is_invisible INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX index_emoji_sort_order ON emoji_sort(`order`)")
        db.execSQL("CREATE INDEX index_emoji_sort_emoji_id ON emoji_sort(emoji_id)")
        db.execSQL("CREATE INDEX index_emoji_sort_category_id ON emoji_sort(category_id)")
        db.execSQL("CREATE INDEX index_emoji_sort_locale ON emoji_sort(locale)")
        // SQLite can use this composite index for filters on a leading prefix of these columns,
        // which must start with locale.
        db.execSQL("CREATE INDEX index_emoji_sort_select_1 ON emoji_sort(locale, face_id_myself, face_id_friend, category_id, is_invisible)")
    }
}
