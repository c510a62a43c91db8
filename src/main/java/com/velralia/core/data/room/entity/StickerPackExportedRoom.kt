package com.velralia.core.data.room.entity

import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget

import java.util.Locale

/**
 * Equality and copy cover only id, name, locale and target.
 */
data class StickerPackExportedRoom(
    override val id: String,
    override val name: String,
    override val locale: Locale,
    override val target: StickerPackExportedTarget
) : StickerPackExported
