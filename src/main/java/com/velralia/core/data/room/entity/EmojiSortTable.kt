/*
 * Keeps the names of the emoji_sort table and its columns in one place, so queries and the entity
 * spell them the same way.
 */
package com.velralia.core.data.room.entity

/**
 * Table and column names of [EmojiSortRoom].
 */
object EmojiSortTable {
    const val TABLE_NAME = "emoji_sort"
    const val COLUMN_ID = "id"
    const val COLUMN_EMOJI_ID = "emoji_id"
    const val COLUMN_LOCALE = "locale"
    const val COLUMN_FACE_ID_MYSELF = "face_id_myself"
    const val COLUMN_FACE_ID_FRIEND = "face_id_friend"
    const val COLUMN_CATEGORY_ID = "category_id"
    /**
     * order is an SQL keyword, so any hand-written query using this column has to quote it.
     */
    const val COLUMN_ORDER = "order"
    const val COLUMN_IS_INVISIBLE = "is_invisible"
}
