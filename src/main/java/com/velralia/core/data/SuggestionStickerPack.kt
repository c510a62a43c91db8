/*
 * Pairs a suggestion word with a face and an icon emotion. The id is an MD5 checksum of the
 * suggestion and face id, so the same pair always gives the same id.
 */
package com.velralia.core.data

import android.content.Context
import co.lokalise.android.sdk.LokaliseResources
import com.velralia.core.utils.MD5Calculator
import java.io.ByteArrayInputStream

class SuggestionStickerPack(
    val suggestion: String,
    val face: Face,
    val iconEmotion: String
) {

    companion object {
        private fun createId(suggestion: String, face: Face): String {
            return createId(suggestion, face.id)
        }

        /**
         * The tilde joins the two parts, so suggestion "a" with face id "b" hashes the text "a~b".
         */
        private fun createId(suggestion: String, faceId: String): String {
            return MD5Calculator.checksum(
                ByteArrayInputStream("$suggestion~$faceId".toByteArray())
            )
        }
    }

    val id = createId(suggestion, face)
    val faceId = face.id


    /**
     * Looks up a localized string keyed whatsapp_sticker_pack_ plus the suggestion, and returns
     * the raw suggestion when the lookup gives null.
     */
    fun getName(context: Context): String {
        return LokaliseResources(context).getString("whatsapp_sticker_pack_${suggestion}") ?: suggestion
    }
}
