package com.velralia.core.data

import android.content.Context
import com.velralia.core.data.repository.StringRepository

/**
 * A sticker pack made from a suggestion's stickers, offered by the remote config.
 */
interface StickerPackSuggestion {
    val suggestion: String
    val version: String
    val iconEmotion: String
    val categoryId: String
    val isFree: Boolean
    val sharesCount: Int
}

// Falls back to the raw suggestion when no string resource exists for it.
fun StickerPackSuggestion.getName(context: Context): String? {
    // Throws if suggestion is null; the resource key uses the lowercased suggestion.
    return StringRepository(context).getString("whatsapp_sticker_pack_${suggestion!!.lowercase()}") ?: suggestion
}
