/*
 * Converts between JSON objects and ConfigResponse, where the two URL templates are required and
 * four other fields are optional. fromJson scans keys against a name table into locals and rejects
 * a null template at once. It builds the object from the two templates and fails if either was
 * absent. It then updates the optional mutable properties only for keys that were read. toJson
 * writes all six keys in table order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigResponse>() {
    /**
     * Each name's position is the index matched in the when below; "_" carries warningMessage.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "friendmoji_url_v3", "memoji_url_v3", "error_code",
            "_internal_error_source", "ok", "_")
    /**
     * Non-null adapter for the required templates, kept apart from the nullable one used for
     * errorCode and the others.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "friendmojiImageUrlTemplate")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isOk")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ConfigResponse)"
    }

    override fun fromJson(reader: JsonReader): ConfigResponse {
        var friendmojiImageUrlTemplate: String? = null
        var memojiImageUrlTemplate: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var warningMessage: String? = null
        var isOk: Boolean? = null
        // Mark keys that appeared, so an explicit null overwrites the property while an absent key
        // keeps its current value.
        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null value fails here with the field and JSON names; an absent key is
                    // caught later by missingProperty, so both templates are mandatory.
                    friendmojiImageUrlTemplate =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "friendmojiImageUrlTemplate",
                                "friendmoji_url_v3",
                                reader
                            )
                }
                1 -> {
                    memojiImageUrlTemplate =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "memojiImageUrlTemplate",
                                "memoji_url_v3",
                                reader
                            )
                }
                2 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                3 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                // Null ok fails the decode; a missing ok keeps the property's value from
                // construction.
                4 -> isOk = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isOk", "ok", reader)
                5 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
            }
        }
        reader.endObject()

        // Only the templates go through the constructor; if either key never appeared, the decode
        // throws instead of building a partial object.
        return ConfigResponse(
            friendmojiImageUrlTemplate ?: throw Util.missingProperty("friendmojiImageUrlTemplate", "friendmoji_url_v3", reader),
            memojiImageUrlTemplate ?: throw Util.missingProperty("memojiImageUrlTemplate", "memoji_url_v3", reader)
        ).apply {
            // Conditional writes keep values set by the constructor unless the JSON held the key,
            // even when it held null.
            this.errorCode = if (errorCodeSet) errorCode else this.errorCode
            this.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else this.internalErrorSource
            this.isOk = isOk ?: this.isOk
            this.warningMessage = if (warningMessageSet) warningMessage else this.warningMessage
        }
    }

    /**
     * Callers needing null support wrap this adapter in nullSafe(); otherwise a null value throws.
     */
    override fun toJson(writer: JsonWriter, value: ConfigResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("friendmoji_url_v3")
        stringAdapter.toJson(writer, value.friendmojiImageUrlTemplate)
        writer.name("memoji_url_v3")
        stringAdapter.toJson(writer, value.memojiImageUrlTemplate)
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
