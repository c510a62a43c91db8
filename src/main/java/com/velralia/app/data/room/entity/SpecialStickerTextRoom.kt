/*
 * Room entity that maps a special text to one or two sticker emotion values.
 */
package com.velralia.app.data.room.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.velralia.app.data.SpecialStickerText

@Entity(
    tableName = "special_sticker_text"
)
/**
 * The text itself is the primary key, so each text has at most one row. The second emotion may be
 * null.
 */
data class SpecialStickerTextRoom(
    @PrimaryKey
    @ColumnInfo(name = "special_text")
    override val text: String,
    @ColumnInfo(name = "sticker_emotion_1")
    override val stickerEmotion1: String,
    @ColumnInfo(name = "sticker_emotion_2")
    override val stickerEmotion2: String?
) : SpecialStickerText
