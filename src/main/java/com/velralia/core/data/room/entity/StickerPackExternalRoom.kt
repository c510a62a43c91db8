/*
 * Maps sticker pack rows stored by Room to the StickerPackExternal type, so one row object is also
 * the pack itself. The indices on style and created_at let Room look up or sort rows by those
 * columns without scanning the whole table.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter
import java.util.Date
import java.util.Locale

/**
 * Row of sticker_pack_external keyed by the string id. Locale, FaceStyle and Date fields are stored
 * through the converters listed below.
 */
@Entity(tableName = "sticker_pack_external", indices = [Index("style"), Index("created_at")])
@TypeConverters(
    FaceStyleTypeConverter::class,
    LocaleTypeConverter::class,
    DateTypeConverter::class)
/**
 * createdAt is the only property outside the StickerPackExternal contract, and stickers sits in a
 * single text column. Renaming a column or changing a property changes the table schema, which
 * Room checks against the database version.
 */
data class StickerPackExternalRoom(
        @PrimaryKey override val id: String,
        @ColumnInfo(name = "name") override val name: String,
        @ColumnInfo(name = "locale") override val locale: Locale,
        @ColumnInfo(name = "style") override val style: FaceStyle,
        @ColumnInfo(name = "is_premium") override val isPremium: Boolean,
        @ColumnInfo(name = "created_at") val createdAt: Date,
        @ColumnInfo(name = "stickers") override val stickers: String) :
        StickerPackExternal
