/*
 * Room entity that holds one ordering position of an emoji for a locale, the own face id, an
 * optional friend face id and an optional category, with a flag that hides it. Its string primary
 * key is built by createId from those same fields, so each such combination maps to exactly one
 * key. Room can store the Locale column only if a type converter is registered.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Locale

/**
 * The composite index serves lookups by locale, faces, category and visibility.
 */
@Entity(
    tableName = EmojiSortTable.TABLE_NAME,
    indices = [
        Index(value = [EmojiSortTable.COLUMN_LOCALE, EmojiSortTable.COLUMN_FACE_ID_MYSELF, EmojiSortTable.COLUMN_FACE_ID_FRIEND, EmojiSortTable.COLUMN_CATEGORY_ID, EmojiSortTable.COLUMN_IS_INVISIBLE], name = "index_emoji_sort_select_1"),
        Index(value = [EmojiSortTable.COLUMN_EMOJI_ID]),
        Index(value = [EmojiSortTable.COLUMN_LOCALE]),
        Index(value = [EmojiSortTable.COLUMN_CATEGORY_ID]),
        Index(value = [EmojiSortTable.COLUMN_ORDER]),
    ]
)
/**
 * order is the position within the group named by the other key fields, and isInvisible keeps the
 * row stored while marking it as hidden.
 */
data class EmojiSortRoom(
    @ColumnInfo(name = EmojiSortTable.COLUMN_ID)
    @PrimaryKey
    val id: String,

    @ColumnInfo(name = EmojiSortTable.COLUMN_EMOJI_ID)
    val emojiId: String,

    @ColumnInfo(name = EmojiSortTable.COLUMN_LOCALE)
    val locale: Locale,

    @ColumnInfo(name = EmojiSortTable.COLUMN_FACE_ID_MYSELF)
    val faceIdMyself: String,

    @ColumnInfo(name = EmojiSortTable.COLUMN_FACE_ID_FRIEND)
    val faceIdFriend: String?,

    @ColumnInfo(name = EmojiSortTable.COLUMN_CATEGORY_ID)
    val categoryId : String?,

    @ColumnInfo(name = EmojiSortTable.COLUMN_ORDER)
    val order: Int,

    @ColumnInfo(name = EmojiSortTable.COLUMN_IS_INVISIBLE)
    val isInvisible: Boolean
) {
    companion object {
        /**
         * Joins the key fields with "/" and appends friend and category segments only when they
         * are non-null; for example "e1", Locale.US, "m", null, "c" gives "e1/en-US/m/c".
         */
        fun createId(
            emojiId: String,
            locale: Locale,
            faceIdMyself: String,
            faceIdFriend: String?,
            categoryId: String?,
        ): String {
            // toLanguageTag writes a BCP 47 tag such as "en-US", which uses hyphens rather than
            // "/", so the locale stays a single segment.
            val sb = StringBuilder("$emojiId/${locale.toLanguageTag()}/${faceIdMyself}")
            // A null friend face adds no segment at all, not an empty one.
            faceIdFriend?.let {
                sb.append("/$it")
            }
            categoryId?.let {
                sb.append("/$it")
            }
            return sb.toString()
        }
    }
}
