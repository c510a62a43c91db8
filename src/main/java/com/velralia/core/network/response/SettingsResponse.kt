/*
 * Holds the settings payload: its "android" object carries two probabilities, a face-detection
 * switch and an optional face rate period, while error and status fields come from MirrorResponse.
 */
package com.velralia.core.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsResponse(
    @Json(name = "android") val androidSettings: AndroidSettings
) : MirrorResponse() {

    /**
     * A missing or null face_rate_period leaves faceRatePeriod null.
     */
    @JsonClass(generateAdapter = true)
    data class AndroidSettings(
        @Json(name = "test_banners_above_stickers")
        val testBannersAboveStickersProbability: Float,
        @Json(name = "test_watermark") val testWatermarkProbability: Float,
        @Json(name = "settings_device_camera_face_detected") val isFaceDetectionAllowed: Boolean,
        @Json(name = "face_rate_period") val faceRatePeriod: List<Int>? = null
    )

}
