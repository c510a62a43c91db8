/*
 * Lets Room store a single WhatsAppEmoji in one text column by turning it into JSON and back, with
 * null staying null in both directions.
 */
package com.velralia.core.room.converter

import androidx.room.TypeConverter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.velralia.core.MirrorObjectMapperFactory
import com.velralia.core.data.WhatsAppEmoji

object WhatsAppStickerConverter {
    /**
     * One mapper is built once, when this object is first used, and both converters share it.
     */
    private val objectMapper = MirrorObjectMapperFactory.createObjectMapper()

    @TypeConverter
    @JvmStatic
    fun toWhatsAppStickersList(json: String?): WhatsAppEmoji? {
        return if (json == null) {
            null
        } else {
            objectMapper.readValue(json, object : TypeReference<WhatsAppEmoji>() {})
        }
    }

    @TypeConverter
    @JvmStatic
    fun toJson(sticker: WhatsAppEmoji?): String? {
        return if (sticker == null) {
            null
        } else {
            objectMapper.writeValueAsString(sticker)
        }
    }
}
