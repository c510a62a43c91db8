/*
 * Lets Room store a StickerPackExportedTarget column as its string value and turn that string back
 * into the target; null passes through unchanged both ways.
 */
package com.velralia.core.data.room.converter

import androidx.room.TypeConverter
import com.velralia.core.data.StickerPackExportedTarget

import kotlin.jvm.JvmStatic

object StickerPackExportedTargetConverter {

    @JvmStatic
    @TypeConverter
    fun toTarget(targetName: String?): StickerPackExportedTarget? {
        // A string that matches neither the WHATSAPP nor the GBOARD value throws
        // IllegalArgumentException instead of returning null.
        return when (targetName) {
            null -> null
            StickerPackExportedTarget.WHATSAPP.value -> StickerPackExportedTarget.WHATSAPP
            StickerPackExportedTarget.GBOARD.value -> StickerPackExportedTarget.GBOARD
            else -> throw IllegalArgumentException("Wrong StickerPackExportedTarget $targetName.")
        }
    }

    @JvmStatic
    @TypeConverter
    fun toName(target: StickerPackExportedTarget?) : String? {
        return target?.value
    }
}
