/*
 * Room entity that stores one emoji per row, keyed by id, and implements Emoji so a loaded row can
 * be used directly wherever that interface is expected. Indexes on emotion, share time, dyn set
 * and the three flags speed up lookups and sorts on those columns. Room can store sharedAt only if
 * a Date type converter is registered on the database.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.Emoji
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Parcelize builds the parcel code from the constructor properties, so every column, including the
 * deprecated categories, is written into the parcel.
 */
@Parcelize
@Entity(
    tableName = EmojiTable.TABLE_NAME,
    indices = [
        Index(EmojiTable.COLUMN_EMOTION),
        Index(EmojiTable.COLUMN_SHARED_AT),
        Index(EmojiTable.COLUMN_DYN_SET),
        Index(EmojiTable.COLUMN_FRIENDMOJI),
        Index(EmojiTable.COLUMN_ANIMATED),
        Index(EmojiTable.COLUMN_PAID)
    ]
)
/**
 * Only sharedAt, language, dynSet and dyn may be null, so each insert needs a categories string
 * even when it is unused.
 */
data class EmojiRoom(
    @ColumnInfo(name = EmojiTable.COLUMN_ID)
    @PrimaryKey
    override val id: String,

    @ColumnInfo(name = EmojiTable.COLUMN_EMOTION)
    override val emotion: String,

    @ColumnInfo(name = EmojiTable.COLUMN_SHARED_AT)
    val sharedAt: Date?,

    @ColumnInfo(name = EmojiTable.COLUMN_LANGUAGE)
    override val language: String?,

    @ColumnInfo(name = EmojiTable.COLUMN_DYN_SET)
    val dynSet: String?,

    @ColumnInfo(name = EmojiTable.COLUMN_DYN)
    override val dyn: String?,


    @Deprecated("Probably it should be removed from this data model. Let's allow it to stay alive a bit.")
    @ColumnInfo(name = EmojiTable.COLUMN_CATEGORIES)
    val categories: String,

    @ColumnInfo(name = EmojiTable.COLUMN_FRIENDMOJI)
    override val isFriendmoji: Boolean,

    @ColumnInfo(name = EmojiTable.COLUMN_ANIMATED)
    override val isAnimated: Boolean,

    @ColumnInfo(name = EmojiTable.COLUMN_PAID)
    override val isPaid: Boolean,


    @ColumnInfo(name = EmojiTable.COLUMN_IS_EMOTION_CHANGEABLE)
    override val isEmotionChangeable: Boolean
): Emoji
