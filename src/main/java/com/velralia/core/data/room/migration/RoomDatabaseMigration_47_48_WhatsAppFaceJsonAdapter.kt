/*
 * Converts a WhatsAppFace to and from a JSON object that holds two required strings, id and
 * version, through Moshi. One non-null string adapter serves both keys. fromJson collects the keys
 * by option index, skips any other key together with its value, and checks for absence only after
 * the object closes. toJson writes id and then version.
 */
package com.velralia.core.data.room.migration

import com.velralia.core.data.room.migration.RoomDatabaseMigration_47_48.WhatsAppFace
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_47_48_WhatsAppFaceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WhatsAppFace>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The capacity matches the output: 21 prefix characters, 40 for the type name and one
   * parenthesis give 62.
   */
  override fun toString(): String = buildString(62) {
    append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_47_48.WhatsAppFace")
        .append(')') }

  override fun fromJson(reader: JsonReader): WhatsAppFace {
    var id: String? = null
    var version: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        // A JSON null for version is rejected here, with both the property and the key named. This
        // error is separate from the missing-key error raised when the result is built.
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WhatsAppFace(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WhatsAppFace?) {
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
