/*
 * Lets Room store a list of WhatsAppEmoji as one JSON text column and read it back.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.velralia.core.MirrorObjectMapperFactory
import com.velralia.core.data.WhatsAppEmoji

object WhatsAppStickersListConverter {
    private val objectMapper = MirrorObjectMapperFactory.createObjectMapper()

    @TypeConverter
    @JvmStatic
    fun toWhatsAppStickersList(json: String?): List<WhatsAppEmoji> {
        return if (json == null) {
            // A null column reads as an empty list, so this converter never returns null.
            emptyList()
        } else {
            objectMapper.readValue(json, object : TypeReference<List<WhatsAppEmoji>>() {})
        }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(stickers: List<WhatsAppEmoji>): String {
        return objectMapper.writeValueAsString(stickers)
    }
}
