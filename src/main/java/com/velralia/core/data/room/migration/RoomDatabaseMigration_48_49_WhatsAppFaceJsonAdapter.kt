/*
 * Converts the WhatsAppFace record nested in RoomDatabaseMigration_48_49 to and from a two-key
 * JSON object with Moshi. fromJson gathers id and version in nullable locals, skips unknown keys
 * and builds the record after endObject. toJson writes both keys in the same order through one
 * shared String adapter.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_48_49_WhatsAppFaceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomDatabaseMigration_48_49.WhatsAppFace>() {
    /**
     * In the fromJson switch, index 0 maps to id and 1 to version, so reordering these names
     * breaks that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * 62 is 21 prefix characters, plus 40 for the type name, plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_48_49.WhatsAppFace")
            append(')') }

    override fun fromJson(reader: JsonReader): RoomDatabaseMigration_48_49.WhatsAppFace {
        var id: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("version", "version", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: an explicit JSON null fails earlier with unexpectedNull, while
        // an absent key fails here with missingProperty.
        return RoomDatabaseMigration_48_49.WhatsAppFace(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomDatabaseMigration_48_49.WhatsAppFace?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
