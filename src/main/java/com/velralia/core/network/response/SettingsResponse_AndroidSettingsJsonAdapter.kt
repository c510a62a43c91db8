/*
 * Converts the AndroidSettings part of the settings payload to and from JSON with Moshi. fromJson
 * reads keys in any order into nullable locals. It rejects the object if either probability or the
 * face-detection flag is missing or null. It then builds the settings and sets the face rate
 * period only when its key was sent. toJson writes all four keys in a fixed order using the same
 * per-type adapters.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.SettingsResponse.AndroidSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class SettingsResponse_AndroidSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<AndroidSettings>() {
    /**
     * Indices 0 to 3 in this list map to the when branches in fromJson, so the keys must stay in
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("test_banners_above_stickers", "test_watermark", "settings_device_camera_face_detected", "face_rate_period")
    /**
     * One float adapter serves both probability fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "testBannersAboveStickersProbability")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isFaceDetectionAllowed")
    /**
     * The element type is the boxed Integer, which matches List<Int> as seen from Java.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "faceRatePeriod")

    override fun fromJson(reader: JsonReader): AndroidSettings {
        var testBannersAboveStickersProbability: Float? = null
        var testWatermarkProbability: Float? = null
        var isFaceDetectionAllowed: Boolean? = null
        var faceRatePeriod: List<Int>? = null
        // flag marks that face_rate_period was present, even when its value was null.
        var flag = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unrecognised keys are skipped together with their values, nested objects
                // included.
                JsonReader.Options.UNMATCHED_PROPERTY -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    testBannersAboveStickersProbability = floatAdapter.fromJson(reader)
                    if (testBannersAboveStickersProbability == null) {
                        throw JsonDataException("Non-null value 'testBannersAboveStickersProbability' was null at ${reader.getPath()}")
                    }
                }
                1 -> {
                    testWatermarkProbability = floatAdapter.fromJson(reader)
                    if (testWatermarkProbability == null) {
                        throw JsonDataException("Non-null value 'testWatermarkProbability' was null at ${reader.getPath()}")
                    }
                }
                2 -> {
                    isFaceDetectionAllowed = booleanAdapter.fromJson(reader)
                    if (isFaceDetectionAllowed == null) {
                        throw JsonDataException("Non-null value 'isFaceDetectionAllowed' was null at ${reader.getPath()}")
                    }
                }
                3 -> {
                    // There is no null check here because face_rate_period may be null; for
                    // example, "face_rate_period": null sets flag and leaves the list null.
                    faceRatePeriod = nullableListOfIntAdapter.fromJson(reader)
                    flag = true
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a missing key fails with the path of the enclosing
        // object, while a null value fails earlier at the key itself.
        if (testBannersAboveStickersProbability == null) {
            throw JsonDataException("Required property 'testBannersAboveStickersProbability' missing at ${reader.getPath()}")
        }
        if (testWatermarkProbability == null) {
            throw JsonDataException("Required property 'testWatermarkProbability' missing at ${reader.getPath()}")
        }
        if (isFaceDetectionAllowed == null) {
            throw JsonDataException("Required property 'isFaceDetectionAllowed' missing at ${reader.getPath()}")
        }
        // Example: {"test_banners_above_stickers": 0.5, "test_watermark": 0.1,
        // "settings_device_camera_face_detected": true, "face_rate_period": [3, 7]} builds with
        // the default null list, and the copy below swaps in [3, 7].
        val androidSettings: AndroidSettings = AndroidSettings(testBannersAboveStickersProbability, testWatermarkProbability, isFaceDetectionAllowed)
        // Keep the default list unless the key was present in the JSON
        return androidSettings.copy(faceRatePeriod = if (flag) faceRatePeriod else androidSettings.faceRatePeriod)
    }

    override fun toJson(writer: JsonWriter, value: AndroidSettings?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("test_banners_above_stickers")
        floatAdapter.toJson(writer, value.testBannersAboveStickersProbability)
        writer.name("test_watermark")
        floatAdapter.toJson(writer, value.testWatermarkProbability)
        writer.name("settings_device_camera_face_detected")
        booleanAdapter.toJson(writer, value.isFaceDetectionAllowed)
        // Whether a null faceRatePeriod appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("face_rate_period")
        nullableListOfIntAdapter.toJson(writer, value.faceRatePeriod)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SettingsResponse.AndroidSettings)"
}
