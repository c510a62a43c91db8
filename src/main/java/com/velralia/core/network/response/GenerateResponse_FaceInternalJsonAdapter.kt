/*
 * Converts a JSON object with keys face_id, face_version and icon_url to and from a
 * GenerateResponse.FaceInternal, where all three must be non-null strings. fromJson reads the keys
 * in any order into locals and skips unknown keys. It builds the object only after the closing
 * brace, once every field has been checked. toJson writes the three keys back in a fixed order,
 * and both directions share the options table and the single string adapter.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateResponse_FaceInternalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenerateResponse.FaceInternal>() {
    /**
     * The order here sets the indices that selectName returns: face_id is 0, face_version 1 and
     * icon_url 2, which match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("face_id", "face_version",
        "icon_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * The capacity of 51 is the exact length: 21 characters for "GeneratedJsonAdapter(", 29 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("GenerateResponse.FaceInternal").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateResponse.FaceInternal {
        var id: String? = null
        var version: String? = null
        var iconUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, and the two skips then consume both
            // its name and its value so the loop stays aligned on the next key.
            var index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // This catches a key that is present with a JSON null value; a key that is
                    // missing entirely is caught after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "face_id", reader)
                    }
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "face_version", reader)
                    }
                }
                2 -> {
                    iconUrl = stringAdapter.fromJson(reader)
                    if (iconUrl == null) {
                        throw Util.unexpectedNull("iconUrl", "icon_url", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This is reached when a key never appeared; for example,
        // {"face_id":"a","face_version":"1"} throws here for icon_url.
        if (id == null) {
            throw Util.missingProperty("id", "face_id", reader)
        }
        if (version == null) {
            throw Util.missingProperty("version", "face_version", reader)
        }
        if (iconUrl == null) {
            throw Util.missingProperty("iconUrl", "icon_url", reader)
        }
        return GenerateResponse.FaceInternal(
            id = id,
            version = version,
            iconUrl = iconUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: GenerateResponse.FaceInternal?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("face_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("face_version")
        stringAdapter.toJson(writer, value.version)
        writer.name("icon_url")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.endObject()
    }
}
