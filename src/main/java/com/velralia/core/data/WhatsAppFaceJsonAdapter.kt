/*
 * Converts WhatsAppFace objects, which carry two required strings, to and from JSON with Moshi.
 * Reading matches keys against a two-name table and skips unknown keys. It builds the object only
 * after the JSON object closes, so an absent key and a key set to null raise different errors.
 * Writing always emits id and then version.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

internal class WhatsAppFaceJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsAppFace>() {
    /**
     * The capacity of 34 is exact: 21 characters for the prefix, 12 for "WhatsAppFace" and 1 for
     * the parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WhatsAppFace").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

    /**
     * One delegate serves both id and version, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    public override fun fromJson(reader: JsonReader): com.velralia.core.data.WhatsAppFace {
        // For input {"id":"a"}, version stays null, and building the object below throws a
        // missing-property error for version.
        var id: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key's name and value are both consumed so the loop resumes at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
            }
        }
        reader.endObject()
        return com.velralia.core.data.WhatsAppFace(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: com.velralia.core.data.WhatsAppFace?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
