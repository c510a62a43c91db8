/*
 * Stores one exported sticker pack per row, keyed by its id, with its name, locale and target, and
 * indexed on target for lookups by that column.
 */
package com.velralia.core.data.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget

import java.util.Locale

@Entity(tableName = "sticker_pack_exported", indices = [Index("target")])
data class StickerPackExportedRoom(
    @PrimaryKey
    override val id: String,
    override val name: String,
    override val locale: Locale,
    override val target: StickerPackExportedTarget
) : StickerPackExported
