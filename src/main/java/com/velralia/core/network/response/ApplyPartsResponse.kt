/*
 * Models a parts-application reply whose face, optional base64 emoji and clothes map come from
 * JSON, with a bitmap and a non-null map derived once at construction.
 */
package com.velralia.core.network.response

import android.graphics.Bitmap
import com.velralia.core.utils.BitmapUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ApplyPartsResponse(
    val face: GetEmojisResponse.Face,
    val emoji: Emoji? = null,
    @SerialName("current_clothes")
    val currentClothesRaw: Map<String, Int>? = null
) : MirrorResponse() {

    /**
     * Excluded from serialization; null when emoji is absent or its decode failed.
     */
    @Transient
    val faceBitmap: Bitmap? = emoji?.bitmap

    /**
     * A missing current_clothes field yields an empty map, so callers need no null check.
     */
    @Transient
    val currentClothes: Map<String, Int> = currentClothesRaw ?: emptyMap()

    @Serializable
    data class Emoji(
        val base64: String?
    ) {

        // Decoding failures (including a missing payload) leave the bitmap null.
        @Transient
        val bitmap: Bitmap? = try {
            BitmapUtils.decodeBase64(base64!!)
        } catch (e: Throwable) {
            null
        }
    }
}
