/*
 * Converts the stickerpack generation response to and from JSON, where url is a required string
 * and error_code, _internal_error_source, ok and the key "_" are optional. fromJson collects
 * values into locals while reading, then builds the object from url alone. It assigns the optional
 * fields afterwards as mutable properties, so absent keys keep whatever the constructor set.
 * toJson writes the five fields in a fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateTelegramStickerpackResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenerateTelegramStickerpackResponse>() {
    /**
     * Indices 0 to 4 follow this order, so the key "_" at index 4 fills warningMessage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "error_code",
        "_internal_error_source", "ok", "_")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    /**
     * This reads the same String type as stringAdapter but is typed as nullable, so a JSON null
     * yields null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isOk")

    /**
     * The capacity of 57 is 21 for the prefix, 35 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("GenerateTelegramStickerpackResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateTelegramStickerpackResponse {
        var url: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // Flags record whether a nullable field was present, so an explicit null replaces the default
        var errorCodeSet: Boolean = false
        var internalErrorSourceSet: Boolean = false
        var warningMessageSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            var index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                3 -> {
                    // booleanAdapter reads a non-null Boolean, so a JSON null for ok throws here;
                    // isOk can therefore stay null only when the key is absent.
                    isOk = booleanAdapter.fromJson(reader)
                    if (isOk == null) {
                        throw Util.unexpectedNull("isOk", "ok", reader)
                    }
                }
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
            }
        }
        reader.endObject()
        if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        }
        // Only url goes to the constructor; the other fields are set afterwards so that their
        // defaults survive when a key is missing.
        var result = GenerateTelegramStickerpackResponse(
            url = url
        )
        // With {"url":"u","error_code":null} the flag is true and errorCode becomes null; without
        // the key, the constructor's value stays.
        result.errorCode = if (errorCodeSet) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
                result.internalErrorSource
        // No flag is needed for ok, because a null read has already thrown, so null here can only
        // mean the key was absent.
        result.isOk = isOk ?: result.isOk
        result.warningMessage = if (warningMessageSet) warningMessage else result.warningMessage
        return result
    }

    /**
     * A null input throws instead of producing output, so callers that need to write null wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GenerateTelegramStickerpackResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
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
}
