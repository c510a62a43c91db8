/*
 * Converts JSON objects to and from MirrorResponse using Moshi. fromJson reads four keys into
 * local variables. Set flags record which of the three nullable strings appeared. The object is
 * then built with no arguments, and only fields whose keys were present are overwritten, so absent
 * keys keep the class's own defaults. "ok" may be absent but not null, and toJson writes all four
 * keys in the order of options.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MirrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MirrorResponse>() {
    /**
     * Indices 0 to 3 select the when branches below, and the key "_" carries warningMessage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error_code", "_internal_error_source", "ok", "_")

    /**
     * This adapter is shared by errorCode, internalErrorSource and warningMessage.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isOk")

    override fun toString(): String = StringBuilder(36)
            .append("GeneratedJsonAdapter(").append("MirrorResponse").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): MirrorResponse {
        reader.beginObject()
        var errorCode: String? = null
        var ok: Boolean? = null
        var internalErrorSource: String? = null
        var warningMessage: String? = null
        // A flag is set whenever its key appears, even with null, so absent and explicit null stay
        // distinct.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                1 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                // ok needs no flag, since null is rejected here and a null local can only mean the
                // key was absent.
                2 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk",
                        "ok", reader)
                3 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the defaults that absent keys keep.
        val result = MirrorResponse()
        // With {"ok":true}, errorCode keeps its default, while {"error_code":null} sets it to
        // null.
        result.errorCode = if (errorCode_set) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
            result.internalErrorSource
        // Absent "ok" keeps the default isOk.
        result.isOk = ok ?: result.isOk
        result.warningMessage = if (warningMessage_set) warningMessage else result.warningMessage
        return result
    }

    override fun toJson(writer: JsonWriter, value: MirrorResponse?) {
        // Null is rejected here, and a caller needing nulls wraps this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
