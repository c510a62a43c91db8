package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExternal
import java.util.Date
import java.util.Locale

/**
 * Row of external_pack keyed by the string id. Locale, FaceStyle and Date fields are stored
 * through the converters listed below.
 */
@Entity(tableName = "external_pack")
@TypeConverters(
    FaceStyleConverter.Local::class,
    LocaleConverter::class,
    DateConverter::class)
internal data class StickerPackExternalRoom(
        @PrimaryKey override val id: String,
        @ColumnInfo(name = "name") override val name: String,
        @ColumnInfo(name = "locale") override val locale: Locale,
        @ColumnInfo(name = "style") override val style: FaceStyle,
        @ColumnInfo(name = "is_premium") override val isPremium: Boolean,
        @ColumnInfo(name = "created_at") val createdAt: Date,
        @Embedded(prefix = "external_pack_stickers_") override val stickers: String) :
        StickerPackExternal
