/*
 * Converts JSON objects to and from GetEmojisResponse.Face using Moshi. fromJson matches each key
 * against options, stores the value in a local variable and skips unknown keys. It builds the Face
 * only after the whole object is read, and it throws if any of the five keys is absent or null.
 * toJson writes the same five keys in a fixed order, using the same String and Boolean adapters as
 * reading does. The order of names in options must match the when branches.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetEmojisResponse_FaceJsonAdapter(moshi: Moshi) : JsonAdapter<GetEmojisResponse.Face>() {
    /**
     * selectName returns a name's position in this list, so 0 to 4 select the when branches below,
     * and reordering names without the branches would put values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "icon_url", "version", "style",
            "editable")

    /**
     * One String adapter serves all four string fields, on both read and write.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "editable")

    /**
     * 44 is only the builder's starting capacity, and the result is
     * "GeneratedJsonAdapter(GetEmojisResponse.Face)".
     */
    override fun toString(): String = StringBuilder(44)
            .append("GeneratedJsonAdapter(").append("GetEmojisResponse.Face").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): GetEmojisResponse.Face {
        reader.beginObject()
        var id: String? = null
        var iconUrl: String? = null
        var version: String? = null
        var style: String? = null
        var editable: Boolean? = null
        // Keys may come in any order, and a repeated key overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with JSON null fails here with unexpectedNull, while an
                // absent key fails below with missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl",
                        "icon_url", reader)
                2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                3 -> style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                4 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
                        "editable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the next hasNext starts at the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five fields are required, so {"id":"a","icon_url":"u","version":"1","style":"s"}
        // throws missingProperty for editable.
        return GetEmojisResponse.Face(
                id ?: throw Util.missingProperty("id", "id", reader),
                iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                style ?: throw Util.missingProperty("style", "style", reader),
                editable ?: throw Util.missingProperty("editable", "editable", reader))
    }

    override fun toJson(writer: JsonWriter, value: GetEmojisResponse.Face?) {
        // Null is rejected here, and a caller needing nulls wraps this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("icon_url")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("style")
        stringAdapter.toJson(writer, value.style)
        writer.name("editable")
        booleanAdapter.toJson(writer, value.editable)
        writer.endObject()
    }
}
