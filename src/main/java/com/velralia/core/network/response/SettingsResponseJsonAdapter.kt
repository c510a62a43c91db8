/*
 * Reads and writes SettingsResponse with Moshi. fromJson walks the object's keys once and stores
 * each matched value in a local. It then builds the response from the required "android" settings
 * and afterwards overlays the inherited status fields. Presence flags tell a key sent as null
 * apart from a key left out, so only keys that were sent replace the values the response already
 * holds. toJson writes the same five keys back in a fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class SettingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsResponse>() {
    /**
     * The position of each key in this list is the index selectName returns, so it must line up
     * with the when branches below: 0 android, 1 error_code, 2 _internal_error_source, 3 ok, 4 _.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("android", "error_code", "_internal_error_source", "ok", "_")
    private val androidSettingsAdapter: JsonAdapter<SettingsResponse.AndroidSettings> = moshi.adapter(SettingsResponse.AndroidSettings::class.java, emptySet(), "androidSettings")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorCode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isOk")

    override fun fromJson(reader: JsonReader): SettingsResponse {
        var androidSettings: SettingsResponse.AndroidSettings? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // flag, flag1 and flag3 record that error_code, _internal_error_source and _ appeared at
        // all; ok needs no flag because a present ok can't leave isOk null.
        var flag: Boolean = false
        var flag1: Boolean = false
        var flag3: Boolean = false
        reader.beginObject()
        // A repeated key is read again and the later value wins, since each branch reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown keys are skipped, so extra server fields don't fail parsing.
                JsonReader.Options.UNMATCHED_PROPERTY -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    androidSettings = androidSettingsAdapter.fromJson(reader)
                    if (androidSettings == null) {
                        throw JsonDataException("Non-null value 'androidSettings' was null at ${reader.getPath()}")
                    }
                }
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    flag = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    flag1 = true
                }
                3 -> {
                    isOk = booleanAdapter.fromJson(reader)
                    if (isOk == null) {
                        throw JsonDataException("Non-null value 'isOk' was null at ${reader.getPath()}")
                    }
                }
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    flag3 = true
                }
            }
        }
        reader.endObject()
        // For input such as {"ok": true} with no android key, parsing ends here with an exception
        // instead of returning a partial response.
        if (androidSettings == null) {
            throw JsonDataException("Required property 'androidSettings' missing at ${reader.getPath()}")
        }
        val settingsResponse: SettingsResponse = SettingsResponse(androidSettings = androidSettings)
        // Keys absent from the JSON keep the defaults; present keys (even null) override them
        return settingsResponse.apply {
            this.errorCode = if (flag) errorCode else this.errorCode
            this.internalErrorSource = if (flag1) internalErrorSource else this.internalErrorSource
            // Example: {"android": {...}} without ok leaves isOk null here, so the value the
            // response was built with stays.
            this.isOk = isOk ?: this.isOk
            this.warningMessage = if (flag3) warningMessage else this.warningMessage
        }
    }

    override fun toJson(writer: JsonWriter, value: SettingsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        androidSettingsAdapter.toJson(writer, value.androidSettings)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.isOk)
        writer.name("_")
        nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SettingsResponse)"
}
