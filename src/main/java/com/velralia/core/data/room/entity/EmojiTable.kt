/*
 * Keeps the names of the emoji table and its columns in one place, so queries and the entity share
 * one spelling.
 */
package com.velralia.core.data.room.entity

/**
 * Table and column names of [EmojiRoom].
 */
object EmojiTable {
    const val TABLE_NAME = "emoji"
    const val COLUMN_ID = "id"
    const val COLUMN_EMOTION = "emotion"
    const val COLUMN_SHARED_AT = "shared_at"
    const val COLUMN_LANGUAGE = "language"
    const val COLUMN_DYN_SET = "dyn_set"
    const val COLUMN_DYN = "dyn"
    const val COLUMN_CATEGORIES = "categories"
    /**
     * Unlike the column value, this constant's name leaves out the is_ prefix, as COLUMN_ANIMATED
     * and COLUMN_PAID do.
     */
    const val COLUMN_FRIENDMOJI = "is_friendmoji"
    const val COLUMN_ANIMATED = "is_animated"
    const val COLUMN_PAID = "is_paid"
    const val COLUMN_IS_EMOTION_CHANGEABLE = "is_emotion_changeable"
}
