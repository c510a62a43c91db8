package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SessionResponse>() {
    /**
     * Indices 0 to 4 of this list are the cases in the when below. Reordering the names without
     * the branches would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session", "error_code",
            "_internal_error_source", "ok", "_")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isOk")

    /**
     * 37 = 21 for "GeneratedJsonAdapter(" + 15 for "SessionResponse" + 1 for ')'.
     */
    override fun toString(): String = StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("SessionResponse").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SessionResponse {
        reader.beginObject()
        var session: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var warningMessage: String? = null
        var ok: Boolean? = null
        // These flags separate "key absent" from "key present with null" for the three nullable
        // status fields, so only a present key overrides the default.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // session is nullable with default null, so an explicit null and an absent key both
                // leave it null.
                0 -> session = nullableStringAdapter.fromJson(reader)
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                // A JSON null for ok throws. An absent ok leaves the default in place.
                3 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk",
                        "ok", reader)
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of an unknown key is skipped whole, so parsing resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor takes only session. The status fields are assigned afterwards and keep
        // their defaults when their keys were absent.
        val result = SessionResponse(session)
        result.errorCode = if (errorCode_set) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
            result.internalErrorSource
        result.isOk = ok ?: result.isOk
        result.warningMessage = if (warningMessage_set) warningMessage else result.warningMessage
        return result
    }

    override fun toJson(writer: JsonWriter, value: SessionResponse?) {
        // Callers that may pass null must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session")
        nullableStringAdapter.toJson(writer, value.session)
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
